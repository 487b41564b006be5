/*
 * Renders one map list entry as a card: a thumbnail, a title, an optional subtitle, a distance and
 * an optional address row, all styled from per-widget settings. Each constructor inflates the
 * layout into the inherited content container, and findViews binds the child views. initUI then
 * applies fonts, visibility and one background color shared by the content and the triangle view.
 * The layout mode lives in currentCardViewType: a caller sets it, then initStandardMode or
 * initUnderNavbarMode sets the minimum height and calls switchCardViewType, which changes the
 * relative layout rules, margins and thumbnail height for CARD or SPLIT. UIParameters collects the
 * fonts and the address flag from WidgetsSettings before initUI reads them.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WMapListCardCell extends WidgetUnderNavbarCommonCell {

    /**
     * CARD hides the triangle and stacks the info block below the thumbnail; SPLIT shows the
     * triangle and aligns the info block with the triangle's top.
     */
    public enum CardViewType {CARD, SPLIT}

    private static final int LAYOUT_ID = R.layout.widget_map_list_card_cell;
    private ItemTitleView mItemTitleView;
    // Thumbnail elements
    private ViewGroup viewThumbnailContainer;
    private com.obvizo.v2.core.common.views.GBImageView viewImageThumbnail;
    private com.obvizo.v2.core.common.views.TriangleShapeView viewTriangleShape;
    // Content elements
    public com.obvizo.v2.core.common.views.GBTextView viewTextDistance;
    private android.widget.LinearLayout viewLinearInfosContainer;
    private com.obvizo.v2.core.common.views.GBTextView viewTextSubtitle;
    // Address part
    public android.view.ViewGroup viewContainerAddress;
    public com.obvizo.v2.core.common.views.GBTextView viewTextAddress;

    /**
     * Stays null until setCurrentCardViewType or switchCardViewType runs. Both mode methods pass
     * it straight into switchCardViewType, and a switch on a null enum throws
     * NullPointerException, so a type must be set before either mode method is called.
     */
    private CardViewType currentCardViewType = null;

    // //////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////

    public WMapListCardCell(Context context) {
        super(context);
        // Attaches the card layout under the inherited mContent container; all three constructors
        // inflate the same way, so every entry point produces the same view tree.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    // //////////////////////////////////////////////////////
    // Getters
    // //////////////////////////////////////////////////////

    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public android.view.ViewGroup getViewContainerAddress() {
        return viewContainerAddress;
    }

    public com.obvizo.v2.core.common.views.GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public android.widget.LinearLayout getViewLinearInfosContainer() {
        return viewLinearInfosContainer;
    }

    public com.obvizo.v2.core.common.views.GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public com.obvizo.v2.core.common.views.GBTextView getViewTextDistance() {
        return viewTextDistance;
    }

    public com.obvizo.v2.core.common.views.GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public ViewGroup getViewThumbnailContainer() {
        return viewThumbnailContainer;
    }

    public com.obvizo.v2.core.common.views.TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }


    // //////////////////////////////////////////////////////
    // View initialization
    // //////////////////////////////////////////////////////

    @Override
    protected void findViews() {
        // Binds each field by its id in the inflated layout. initUI and switchCardViewType use
        // these fields, so this lookup must run before either of them.
        viewTextAddress = (com.obvizo.v2.core.common.views.GBTextView) findViewById(R.id.tvWMapListCardAddressText);
        viewContainerAddress = findViewById(R.id.layoutWMapListCardAddressContainer);
        viewTextDistance = findViewById(R.id.map_distance);
        viewThumbnailContainer = findViewById(R.id.frameWMapListCardThumbnailContainer);
        mItemTitleView = findViewById(R.id.tvWMapListCardTitle);
        viewTextSubtitle = findViewById(R.id.tvWMapListCardSubtitle);
        viewImageThumbnail = findViewById(R.id.ivWMapListCardThumbnailImage);
        viewTriangleShape = findViewById(R.id.viewWMapListCardTriangleShape);
        viewLinearInfosContainer = findViewById(R.id.linearWMapListCardInfosVerticalLayout);
    }

    /**
     * This is an overload rather than an override: it takes the card's own UIParameters because it
     * reads mDistanceFont, mTextFont and mShowText, which that subclass declares.
     */
    public void initUI(UIParameters uiParams) {
        super.initUI(uiParams);
        Resources res = getResources();

        // Initialize ItemTitleView
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // getDimensionPixelSize already returns pixels, so passing COMPLEX_UNIT_PX stops the size
        // from being scaled a second time; the title is capped at three lines and ellipsized at
        // the end.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);

        // Initialize distance text view
        viewTextDistance.setGBSettingsFont(uiParams.mDistanceFont);

        // The subtitle and address views are only ever switched to visible here. When a flag is
        // false they keep the visibility they already had, and a later call with the flag false
        // does not hide them again.
        if (uiParams.mShowInfos) {
            viewTextSubtitle.setGBSettingsFont(uiParams.mTextFont);
            viewTextSubtitle.setVisibility(View.VISIBLE);
        }

        if (uiParams.mShowText) {
            ImageView img = findViewById(R.id.ivWMapListCardAddressIcon);
            findViewById(R.id.layoutWMapListCardAddressContainer).setVisibility(VISIBLE);

            viewTextAddress.setGBSettingsFont(uiParams.mSubtitleFont);
            // The location icon is tinted with the subtitle font color, the same font applied to
            // the address text beside it.
            img.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("location", uiParams.mSubtitleFont.getColor()));
            img.setVisibility(View.VISIBLE);
        }

        // Initialize Cell/Card background
        int background = getSplitCardColor(uiParams);
        // The content background and the triangle get the same color, so in SPLIT mode the
        // triangle matches the card; the triangle's direction follows the widget's RTL setting.
        mContent.setBackgroundColor(background);
        viewTriangleShape.setColor(background);
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(uiParams.mWidgetId));

    }

    @Override
    public void initStandardMode() {
        // Standard and under-navbar modes differ only in the third flag passed for the minimum
        // height and in the isUnderNavbar flag given to switchCardViewType, which chooses the
        // thumbnail height.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));

        switchCardViewType(currentCardViewType, false);
    }

    @Override
    public void initUnderNavbarMode() {
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        switchCardViewType(currentCardViewType, true);
    }

    // //////////////////////////////////////////////////////
    // Setters
    // //////////////////////////////////////////////////////
    public void setCurrentCardViewType(CardViewType cardViewType) {
        this.currentCardViewType = cardViewType;
    }

    /**
     * Edits the existing layout params in place, so each branch first removes the rule the other
     * branch adds. Without that removal, a cell switched from CARD to SPLIT would keep both BELOW
     * and ALIGN_TOP.
     */
    public void switchCardViewType(CardViewType cardViewType, boolean isUnderNavbar) {
        switch (cardViewType) {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);

                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                linearParams.removeRule(RelativeLayout.ALIGN_TOP);
                linearParams.addRule(RelativeLayout.BELOW, R.id.frameWMapListCardThumbnailContainer);
                // In card mode the info block sits under the thumbnail container, separated by the
                // card top margin.
                linearParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                viewLinearInfosContainer.setLayoutParams(linearParams);

                LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // Card mode gives the subtitle no end margin; split mode instead reserves the
                // title right-margin dimension.
                subtitleParams.setMarginEnd(0);
                getViewTextSubtitle().setLayoutParams(subtitleParams);

                ViewGroup.LayoutParams thumbnailParams = viewThumbnailContainer.getLayoutParams();
                // The thumbnail height is recomputed on every switch from the section id and the
                // navbar flag, so the card and split heights never carry over from one mode to the
                // other.
                thumbnailParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(thumbnailParams);
                break;
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                linearParams1.removeRule(RelativeLayout.BELOW);
                linearParams1.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWMapListCardTriangleShape);
                // Split mode aligns the info block with the triangle's top and applies the split
                // top margin instead of the card one.
                linearParams1.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(linearParams1);

                LinearLayout.LayoutParams subtitleParams1 = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                subtitleParams1.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
                getViewTextSubtitle().setLayoutParams(subtitleParams1);

                ViewGroup.LayoutParams thumbnailParams1 = viewThumbnailContainer.getLayoutParams();
                thumbnailParams1.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbar, mSectionId);
                viewThumbnailContainer.setLayoutParams(thumbnailParams1);
                break;
        }
        // Stored after the layout changes, so getCurrentCardViewType reports the type that was
        // last applied.
        this.currentCardViewType = cardViewType;
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // 										Static Classes
    // /////////////////////////////////////////////////////////////////////////////////////////////

    public static class UIParameters extends WidgetCommonBaseUIParameters {
        /**
         * Fonts for the distance and subtitle text, and a flag that says whether the address row
         * is shown.
         */
        public GBSettingsFont mDistanceFont;
        public GBSettingsFont mTextFont;
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String uid) {
            // The base parameters are generated first, so the assignments below override anything
            // the base set for margins and fonts. mSubtitleFont styles the address text and
            // mTextFont styles the subtitle view.
            super.generateWidgetParameters(sectionId, uid);

            // Set no Horizontal Margin
            mMarginLeft = 0;
            mMarginRight = 0;

            // Get fonts and address visibility
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(uid);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(uid);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(uid);
            mDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(uid);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(uid);

            return this;
        }
    }
}
