/*
 * Builds one page of an article slideshow: every constructor inflates the page layout into the
 * base cell's cell_content container and caches the image, title, subtitle, infos container, CTA
 * and overlay views. Callers first build an ArticleListSlideshowCell1PageUIParameters with
 * generateParameters(sectionId), then pass it to initUI with a content position. initUI sizes the
 * page to the screen width, applies colors, shape and fonts, and chooses a centered or
 * bottom-start layout. Content is then bound through the getters.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell1Page extends CommonCell2 {

    private static final int LAYOUT_ID = R.layout.article_list_slideshow_cell_1_page;
    private GBImageView mSlideshowImage;
    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitleTextView;
    private GBLinearLayout mInfosContainer;
    private GBTextView mCtaView;
    private FrameLayout mOverlayEffectView;

    public ArticleListSlideshowCell1Page(Context context) {
        super(context);
        inflateView();
    }

    public ArticleListSlideshowCell1Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public ArticleListSlideshowCell1Page(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    /**
     * Relies on the superclass constructor having already created a view with id cell_content. The
     * page layout is attached to it before the child lookups, so every field is set once
     * construction returns.
     */
    private void inflateView() {
        ViewGroup root = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, root, true);
        mSlideshowImage = (GBImageView) findViewById(R.id.slideshow_image);
        mOverlayEffectView = (FrameLayout) findViewById(R.id.cell_overlay_effect);
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitleTextView = (GBTextView) findViewById(R.id.cell_subtitle);
        mInfosContainer = (GBLinearLayout) findViewById(R.id.cell_infos_container);
        mCtaView = (GBTextView) findViewById(R.id.article_cta);
    }

    public GBTextView getCtaView(){ return mCtaView;}

    public ItemTitleView getItemTitleView(){return mItemTitleView;}


    public GBImageView getSlideshowImage(){return mSlideshowImage;}

    public GBTextView getSubtitleTextView(){return mSubtitleTextView;}

    public GBTextView getTitleTextView() {
        return mItemTitleView.getTitleView();
    }

    /**
     * The shape argument is forwarded only to the image's shape rules. Every other setting comes
     * from parameters, which must already have been filled by generateParameters.
     */
    public void initUI(ArticleListSlideshowCell1PageUIParameters parameters, SettingsConstants.ContentPosition shape) {
        super.initUI(parameters);

        mInfosContainer.setIsRtl(parameters.mIsRtl);

        // Fits the page to the screen minus the horizontal margins. For example, a 1080 px screen
        // with 16 px margins on each side gives a content width of 1048 px.
        ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(getContext()) - (parameters.mMarginLeft + parameters.mMarginRight);
        mContent.setLayoutParams(layoutParams);

        // The cell itself stays transparent and the color goes on mContent, so the area outside
        // the content does not take the cell color.
        setCellBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(parameters.mCellBackgroundColor);
        mSlideshowImage.setGBSettingsShapeWithRules(parameters, shape);
        mSlideshowImage.setBackgroundColor(parameters.mDefaultThumbColor);

        // Clips mContent with the image's outline provider, which is read after the shape has been
        // applied above. The background and overlay then follow the same outline as the image.
        mContent.setClipToOutline(true);
        mContent.setOutlineProvider(mSlideshowImage.getOutlineProvider());

        mItemTitleView.initUI(parameters.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);
        mSubtitleTextView.setGBSettingsFont(parameters.mUneSubtitleFont);
        // Builds the overlay inside mOverlayEffectView from the integer form of the section's
        // image effect.
        UiUtils.generateEffectImageOverlay(parameters.mEffectImage.getIntImageEffect(), mOverlayEffectView);
        // Chosen once in the branch below and then applied together to the subtitle and the infos
        // container, so they always line up with each other.
        int gravity;
        int textViewTextAlignment;

        if (parameters.mCenterTitleAndInfos) {

                // Top padding stays 0 unless the navbar is transparent and the section has zero or
                // one subsection. In that case it equals the navbar height, for example 56 px if
                // that is what getNavbarHeight returns.
                int marginTop = 0;

                // Keep the centered infos below a transparent navbar
                if (NavbarUtils.isNavbarTransparent(parameters.mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(parameters.mSectionId) <= 1) {
                    marginTop = NavbarUtils.getNavbarHeight(parameters.mSectionId);
                }

                // Keeps the existing left and right padding and forces the bottom padding to 0.
                mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), marginTop, mInfosContainer.getPaddingRight(), 0);
                mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
                mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_CENTER);
                gravity = Gravity.CENTER;
                textViewTextAlignment = TEXT_ALIGNMENT_CENTER;

        } else {

            // In the non-centered layout, text anchors to the bottom and start edge. View-start
            // alignment follows the layout direction, so RTL pages mirror it.
            mItemTitleView.getTitleView().setGravity(Gravity.BOTTOM | Gravity.START);
            mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
            gravity = Gravity.BOTTOM | Gravity.START;
            textViewTextAlignment = TEXT_ALIGNMENT_VIEW_START;
        }

        mSubtitleTextView.setGravity(gravity);
        mSubtitleTextView.setTextAlignment(textViewTextAlignment);

        mInfosContainer.setGravity(gravity);

    }

    public static class ArticleListSlideshowCell1PageUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public boolean mCenterTitleAndInfos;
        public int mUneOverlayColor;
        public SettingsConstants.EffectImage mEffectImage;

        @Override
        public ArticleListSlideshowCell1PageUIParameters generateParameters(String sectionId) {
            // Calls super first to fill the inherited fields that initUI reads, such as
            // mSectionId, mIsRtl, the margins and the colors.
            super.generateParameters(sectionId);

            this.mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            this.mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            this.mCenterTitleAndInfos = Settings.getGbsettingsSectionCenterTitleAndInfos(sectionId);
            float uneOpacity = Settings.getGbsettingsSectionsUneopacity(sectionId);
            // Combines the section's background color with its opacity value into one color.
            this.mUneOverlayColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsUnebackgroundcolor(sectionId), uneOpacity);
            this.mEffectImage = Settings.getGbsettingsSectionsEffectImage(sectionId);
            // Returns this so a new instance can be created and filled in a single expression.
            return this;
        }
    }
}
