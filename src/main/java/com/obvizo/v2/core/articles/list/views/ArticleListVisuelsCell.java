/*
 * Renders a visual article cell with an icon, title, subtitle, summary, author name and avatar,
 * and a CTA. The constructors inflate the layout into mContent, and initUI later looks up the
 * subviews and styles them from ArticleListVisuelsCellUIParams. The getters therefore return null
 * before initUI runs. The parameters extend the common ones with an author font and a show-author
 * flag read from section settings.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListVisuelsCell extends CommonCell2 {

    private static final int ID = R.layout.article_list_visuels_cell;

    protected AuthorDefaultAvatarView mAuthorAvatar;
    protected GBTextView mAuthorText;

    private GBImageView mIcon;
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    protected GBTextView mSummary;
    protected GBLinearLayout mAuthorContainer;
    protected ViewGroup mInfosContianer;
    private GBTextView mCta;

    public ArticleListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);

    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);

    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Returns null in this class.
     */
    public GBNativeAd getAd(){ return null;}

    public AuthorDefaultAvatarView getAuthorAvatar(){ return mAuthorAvatar;}

    public ViewGroup getAuthorContainer(){ return mAuthorContainer;}

    public GBTextView getAuthorText(){ return mAuthorText;}

    public GBTextView getCtaView(){ return mCta;}

    public ImageView getIconView(){ return mIcon;}

    public ItemTitleView getItemTitleView(){ return mItemTitleView;}

    public GBTextView getSubtitleView(){ return mSubtitle;}

    public GBTextView getSummaryView(){ return mSummary;}

    public GBTextView getTitleView(){ return mItemTitleView.getTitleView();}

    /**
     * Call after generateParameters has filled params. The lookups below assign every view field
     * used by the getters.
     */
    public void initUI(ArticleListVisuelsCellUIParams params){
        super.initUI(params);

        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mSummary = (GBTextView) findViewById(R.id.article_summary);
        mIcon = (GBImageView) findViewById(R.id.article_icon);
        mAuthorText = (GBTextView) findViewById(R.id.cell_text_infos);
        mAuthorAvatar = (AuthorDefaultAvatarView) findViewById(R.id.cell_author_avatar);
        mAuthorContainer = (GBLinearLayout) findViewById(R.id.cell_author_container);
        mInfosContianer = (ViewGroup) findViewById(R.id.cell_infos_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        mAuthorContainer.setIsRtl(params.mIsRtl);

        // Only the infos container takes the cell color, not the whole cell.
        mInfosContianer.setBackgroundColor(params.mCellBackgroundColor);
        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at two lines with a trailing ellipsis.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // The summary reuses the subtitle font, since the parameters carry no separate summary
        // font.
        mSummary.setGBSettingsFont(params.mSubtitleFont);
        mAuthorText.setGBSettingsFont(params.mAuthorFont);
        mAuthorAvatar.setTextSize(17);

        // In RTL, the subtitle and summary align to the text end. In LTR, they keep the layout's
        // alignment.
        if(params.mIsRtl){
            mSubtitle.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
            mSummary.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        }

        applyBackgroundShape(params,false);
        // Uses a fixed BOTTOM_OF_IMAGE position for the icon's shape rules, unlike the slideshow
        // page, which receives the position from its caller.
        mIcon.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
    }


    public static class ArticleListVisuelsCellUIParams extends CommonListCellBaseUIParameters {
        public GBSettingsFont mAuthorFont;
        public boolean mShowAuthor;

        /**
         * Calls super first for the shared fields, then adds the author font and show-author flag
         * for section_id.
         */
        public ArticleListVisuelsCellUIParams generateParameters(String section_id){
            super.generateParameters(section_id);
            this.mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(section_id);
            this.mShowAuthor = Settings.getGbsettingsSectionsShowauthor(section_id);
            return this;
        }
    }
}
