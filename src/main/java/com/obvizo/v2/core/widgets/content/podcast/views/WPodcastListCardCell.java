/*
 * Builds a podcast card cell that has two layouts. In CARD, the info block sits under the
 * thumbnail; in SPLIT, the info block is aligned to a triangle shape painted in the card colour.
 * initUI styles the title, subtitle and info text from a WidgetPodcastListCardUIParams. The two
 * mode hooks set a minimum height from the screen size and then re-run switchCardViewType with the
 * stored card type. That stored type is shared state: setCurrentCardViewType or an earlier switch
 * must set it before either mode hook runs, because switching on a null type fails.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * Each constructor looks up cell_content right after super(), so it relies on the base constructor
 * having already built that container, and inflates the card layout into it.
 */
public class WPodcastListCardCell extends WidgetUnderNavbarCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    
    private GBTextView viewTextInfos;
    private GBImageView viewImageThumbnail;

    private TriangleShapeView viewTriangleShape;
    private LinearLayout viewLinearInfosContainer;

    private ViewGroup viewThumbnailContainer;
    private FrameLayout viewPlayContainer;

    /**
     * Null until setCurrentCardViewType or switchCardViewType assigns it; both mode hooks pass it
     * straight to switchCardViewType, where a null value throws NullPointerException.
     */
    private CardViewType currentCardViewType = null;

    private static final int LAYOUT_ID = R.layout.widget_podcast_list_card_layout;

    public WPodcastListCardCell(Context context) {
        super(context);

        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, content, true);
    }

    public WPodcastListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, content, true);
    }

    public WPodcastListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(LAYOUT_ID, content, true);

    }

    @Override
    protected void findViews() {

        // This container's id is also the anchor of the BELOW rule in CARD mode, as the triangle's
        // id is the anchor of ALIGN_TOP in SPLIT mode, so renaming either id in the layout breaks
        // switchCardViewType.
        viewThumbnailContainer = (ViewGroup)findViewById(R.id.frameWPodcastListCardThumbnailContainer);
        mItemTitleView = (ItemTitleView)findViewById(R.id.tvWPodcastListCardTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPodcastListCardSubtitle);
        viewTextInfos = (GBTextView)findViewById(R.id.tvWPodcastListCardInfos);
        viewImageThumbnail = (GBImageView)findViewById(R.id.ivWPodcastListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView)findViewById(R.id.viewWPodcastListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout)findViewById(R.id.linearWPodcastListCardInfosVerticalLayout);
        viewPlayContainer = (FrameLayout) findViewById(R.id.ivWPodcastPlayContainer);
    }

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public LinearLayout getViewLinearInfosContainer() {
        return viewLinearInfosContainer;
    }

    public FrameLayout getViewPlayContainer() {
        return viewPlayContainer;
    }

    public GBTextView getViewTextInfos() {
        return viewTextInfos;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public ItemTitleView getViewTextTitle() {
        return mItemTitleView;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    @Override
    public void initStandardMode() {
        // The two mode hooks differ only in this third flag and in the isUnderNavbar value they
        // pass on, so a change to the height logic in one mode needs checking in the other.
        int minHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(
                getContext(),
                false,
                true,
                mSectionId);
        mContent.setMinimumHeight(minHeight);

        // Re-applies the stored type so the thumbnail height is recomputed for standard mode;
        // requires currentCardViewType to be non-null.
        switchCardViewType(currentCardViewType, false);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // Throws ClassCastException unless the caller built the params as
        // WidgetPodcastListCardUIParams.
        WidgetPodcastListCardUIParams p = (WidgetPodcastListCardUIParams) params;

        mItemTitleView.initWidgetUI(p.mWidgetId);
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid a
        // second density scaling.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
        mItemTitleView.getTitleView().setGBSettingsFont(p.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        viewTextSubtitle.setGBSettingsFont(p.mUneSubtitleFont);

        //TODO : uniformiser /!\ dans la vue Infos ShowText mais dans la card cell c'est ShowInfos
        viewTextSubtitle.setVisibility(p.mShowInfos ? View.VISIBLE : View.GONE);

        viewTextInfos.setGBSettingsFont(p.mUneTextFont);

        // The info text follows this class's mShowText, while the subtitle above follows the
        // inherited mShowInfos; GONE removes either one from the layout entirely.
        viewTextInfos.setVisibility(p.mShowText ? View.VISIBLE : View.GONE);

        //Cell background color
        int originalBackgroundColor = getSplitCardColor(params);
        // The same colour goes to the content background and to the triangle, so in SPLIT mode the
        // triangle matches the card behind the info block.
        mContent.setBackgroundColor(originalBackgroundColor);	//Custom content background
        viewTriangleShape.setColor(originalBackgroundColor);
        // The RTL flag is looked up by widget id, unlike the fonts, which the params read by
        // section key.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(params.mWidgetId));

    }

    @Override
    public void initUnderNavbarMode() {
        int minHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(
                getContext(),
                false,
                false,
                mSectionId);
        mContent.setMinimumHeight(minHeight);

        switchCardViewType(currentCardViewType, true);
    }

    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }

    /**
     * Each case removes the other case's positioning rule before adding its own; without that,
     * going from CARD to SPLIT would leave both BELOW and ALIGN_TOP set on the info container.
     * Example: a cell shown as CARD and then switched to SPLIT drops BELOW the thumbnail, aligns
     * the info top to the triangle, swaps in the split top margin and gives the subtitle an end
     * margin.
     */
    public void switchCardViewType(CardViewType type, boolean isUnderNavbar) {
        ViewGroup.LayoutParams params;
        // There is no default branch, so a type not listed here would change no layout but would
        // still be stored as current below.
        switch (type) {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);

                //LinearLayout infoslayout
                RelativeLayout.LayoutParams linearContainerLayoutParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                linearContainerLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                linearContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWPodcastListCardThumbnailContainer);
                linearContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                // The params are edited in place and then set back, so the view requests a new
                // layout with the changed rules.
                viewLinearInfosContainer.setLayoutParams(linearContainerLayoutParams);


                //Subtitle margins
                LinearLayout.LayoutParams subtitleLayoutParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // CARD gives the subtitle no end margin; SPLIT sets one from resources, so each
                // case must set it to undo the other.
                subtitleLayoutParams.setMarginEnd(0);
                getViewTextSubtitle().setLayoutParams(subtitleLayoutParams);

                //Thumbnail
                params = viewThumbnailContainer.getLayoutParams();
                // The height depends on isUnderNavbar from the calling hook, so the same type can
                // give a different thumbnail height in each mode.
                params.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbar, mSectionId);

                viewThumbnailContainer.setLayoutParams(params);

                break;
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);

                //LinearLayout infoslayout
                RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                linearLayoutParams.removeRule(RelativeLayout.BELOW);
                linearLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWPodcastListCardTriangleShape);
                linearLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(linearLayoutParams);

                //Subtitle margins
                LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                titleLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
                getViewTextSubtitle().setLayoutParams(titleLayoutParams);

                //Thumbnail
                params = viewThumbnailContainer.getLayoutParams();
                params.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbar, mSectionId);

                viewThumbnailContainer.setLayoutParams(params);
                break;
        }

        // Stored only after the layout has changed, so getCurrentCardViewType reports the last
        // type actually applied.
        currentCardViewType = type;
    }

    /**
     * Settings for one card widget: three Une fonts for title, subtitle and info text, and
     * mShowText to show or hide the info text.
     */
    public static class WidgetPodcastListCardUIParams extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;

        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String key, String gbsettingsSectionKey) {
            super.generateWidgetParameters(key, gbsettingsSectionKey);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(gbsettingsSectionKey);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(gbsettingsSectionKey);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(gbsettingsSectionKey);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(gbsettingsSectionKey);

            return this;
        }
    }

    public enum CardViewType {
        CARD, SPLIT
    }

}
