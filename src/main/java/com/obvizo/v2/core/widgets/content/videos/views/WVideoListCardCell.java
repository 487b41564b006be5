/*
 * Lays out one video list cell in one of two arrangements: a card with the details block below the
 * thumbnail, or a split layout where the details align with the top of a visible triangle shape.
 * initUI applies fonts, visibility flags and one background colour from a UIParameters instance
 * built by generateWidgetParameters. initStandardMode and initUnderNavbarMode then set the minimum
 * height and rebuild the layout for the stored card type. switchCardViewType moves the details
 * block, changes the subtitle end margin and the thumbnail height, and records the type. So
 * setCurrentCardViewType, or an earlier switch, must run before either init mode method.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WVideoListCardCell extends WidgetUnderNavbarCommonCell {
    private final static int LAYOUT_ID = R.layout.widget_video_card_cell;
    /**
     * CARD stacks the details under the thumbnail and hides the triangle. SPLIT shows the triangle
     * and aligns the details with its top.
     */
    public enum CardViewType {
        CARD, SPLIT
    }

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBImageView viewImageThumbnail;
    private ViewGroup viewThumbnailContainer;
    private TriangleShapeView viewTriangleShape;
    private LinearLayout viewLinearInfosContainer;
    private GBTextView viewTextInfos;

    /**
     * Stays null until setCurrentCardViewType or switchCardViewType sets it; a null value makes
     * the enum switch in switchCardViewType throw a NullPointerException.
     */
    private CardViewType currentCardViewType = null;

    public WVideoListCardCell(Context context) {
        super(context);
        // The constructor only inflates into the base class's content container; the view fields
        // stay null until findViews runs.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WVideoListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WVideoListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        viewThumbnailContainer = (ViewGroup) findViewById(R.id.frameWVideoListCardThumbnailContainer);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWVideoListCardTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWVideoListCardSubtitle);
        viewTextInfos = (GBTextView) findViewById(R.id.tvWVideoListCardInfos);
        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWVideoListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWVideoListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout) findViewById(R.id.linearWVideoListCardInfosVerticalLayout);
    }

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public LinearLayout getViewLinearInfosContainer() {
        return viewLinearInfosContainer;
    }

    public GBTextView getViewTextInfos() {
        return viewTextInfos;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    @Override
    public void initStandardMode() {
        // Minimum height is the screen height minus the status bar, with the third flag true here
        // and false in initUnderNavbarMode; the layout is then rebuilt with isUnderNavbar false.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
        switchCardViewType(currentCardViewType, false);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters){
        super.initUI(parameters);

        // The caller must pass this class's UIParameters; any other WidgetCommonBaseUIParameters
        // subclass makes this cast throw ClassCastException.
        UIParameters currentParameters = (UIParameters)parameters;

        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // getDimensionPixelSize already returns pixels, so the size is passed as raw pixels; the
        // default scaled unit would scale it a second time.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));

        mItemTitleView.getTitleView().setGBSettingsFont(currentParameters.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(currentParameters.mUneSubtitleFont);
        viewTextInfos.setGBSettingsFont(currentParameters.mUneTextFont);

        // Subtitle visibility follows the base mShowInfos flag, while the infos text follows
        // mShowText from generateWidgetParameters; GONE drops each view from layout so the details
        // block shrinks.
        viewTextSubtitle.setVisibility(currentParameters.mShowInfos ? View.VISIBLE : View.GONE);
        viewTextInfos.setVisibility(currentParameters.mShowText ? View.VISIBLE : View.GONE);

        // The content and the triangle get the same colour, so in SPLIT mode the triangle matches
        // the cell background.
        int backgroundColor = getSplitCardColor(parameters);
        mContent.setBackgroundColor(backgroundColor);
        viewTriangleShape.setColor(backgroundColor);
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(parameters.mWidgetId));
    }

    @Override
    public void initUnderNavbarMode() {
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        switchCardViewType(currentCardViewType, true);
    }

    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }

    public void switchCardViewType(CardViewType type, boolean isUnderNavbar) {
        switch (type) {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);
                // This cast requires the details block to sit directly in a RelativeLayout, as the
                // inflated layout provides.
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)
                        viewLinearInfosContainer.getLayoutParams();
                // Each branch first removes the other branch's positioning rule; otherwise a cell
                // flipped between types would keep both BELOW and ALIGN_TOP and mix the two
                // placements.
                relativeLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWVideoListCardThumbnailContainer);
                relativeLayoutParams.topMargin = getResources().
                        getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                viewLinearInfosContainer.setLayoutParams(relativeLayoutParams);

                LinearLayout.LayoutParams subtitleLayoutParams = (LinearLayout.LayoutParams)
                        getViewTextSubtitle().getLayoutParams();
                // In card mode the subtitle gets no end margin; the SPLIT branch sets one from a
                // dimension resource instead.
                subtitleLayoutParams.setMarginEnd(0);
                getViewTextSubtitle().setLayoutParams(subtitleLayoutParams);
                ViewGroup.LayoutParams layoutParams = viewThumbnailContainer.getLayoutParams();
                // The thumbnail height depends on the card type, the under-navbar flag and the
                // section, so it is recomputed on every switch rather than taken from the layout.
                layoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(layoutParams);
                break;
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams relativeLayoutParamsSplit = (RelativeLayout.LayoutParams)
                        viewLinearInfosContainer.getLayoutParams();
                relativeLayoutParamsSplit.removeRule(RelativeLayout.BELOW);
                relativeLayoutParamsSplit.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWVideoListCardTriangleShape);
                relativeLayoutParamsSplit.topMargin = getResources().
                        getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(relativeLayoutParamsSplit);

                LinearLayout.LayoutParams subtitleLayoutParamsSplit = (LinearLayout.LayoutParams)
                        getViewTextSubtitle().getLayoutParams();
                subtitleLayoutParamsSplit.setMarginEnd(getResources().
                        getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
                getViewTextSubtitle().setLayoutParams(subtitleLayoutParamsSplit);
                ViewGroup.LayoutParams layoutParamsSplit = viewThumbnailContainer.getLayoutParams();
                layoutParamsSplit.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(layoutParamsSplit);
                break;
        }
        // The type is recorded after the layout change, so later init mode calls rebuild the same
        // arrangement.
        currentCardViewType = type;
    }

    /**
     * Extends the base parameters with three fonts and a text-visibility flag, each read per
     * widget id.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public GBSettingsFont mUneTitleFont;
        public boolean mShowText;

        @Override
        public WidgetCommonBaseUIParameters generateWidgetParameters(String sectionId,
                                                                     String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);

            // Both margins are set to zero after the super call, so they replace whatever the base
            // generation assigned.
            mMarginLeft = 0;
            mMarginRight = 0;

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);

            // Returns this same instance, which initUI later casts back to UIParameters.
            return this;
        }
    }

}
