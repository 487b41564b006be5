/*
 * Renders one event of a list as a full-height cell, laid out either as a CARD, with the info
 * block placed below the thumbnail, or as a SPLIT, with a triangle shape shown and the info block
 * aligned to the triangle's top. The constructors inflate the layout into mContent, findViews
 * binds the child views, and initUI applies fonts, colors and the date circle from a
 * WEventListCardUIParameters. initStandardMode or initUnderNavbarMode then sets the minimum height
 * and applies the layout for the stored card type. setDateText fills the date block for each
 * event. The card type must be stored with setCurrentCardViewType before either init mode runs,
 * because switchCardViewType switches on it and a Java switch on a null enum throws
 * NullPointerException.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventListCardCell extends WidgetUnderNavbarCommonCell {

    /**
     * Inflated by every constructor into mContent, the content container inherited from the parent
     * cell class, rather than into the cell itself.
     */
    private static final int LAYOUT_ID = R.layout.widget_event_list_card_layout;

    // Views
    private GBImageView viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;
    private ImageView viewImageAddressIcon;
    private ViewGroup viewContainerThumbnail;
    private ViewGroup viewInfosContainer;
    private ViewGroup viewListInfos;
    private ItemTitleView mItemTitleView;
    private ViewGroup viewDateContainer;
    private ViewGroup viewAddressContainer;
    private GBTextView viewTextDateHours;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateMonth;
    private GBTextView viewTextDateTodayBullet;
    private GBTextView viewTextAddress;
    private ViewGroup viewDateDayMonthContainer;
    private ImageView viewImageAllDayIcon;

    // Vars
    private CardViewType currentCardViewType = null; /** Can be SPLIT or CARD */

    public WEventListCardCell(Context context) {
        super(context);

        // attachToRoot is true, so the inflated views become children of mContent and the inflate
        // return value is not needed.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WEventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WEventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }



    /************************************************************************/
    /* OVERRIDES                                                            */
    /************************************************************************/

    @Override
    protected void findViews() {
        // Each cast assumes the layout declares that view type for the id; the date views and the
        // address views are bound as two groups below.
        viewContainerThumbnail = (ViewGroup)findViewById(R.id.frameWEventListCardThumbnailContainer);
        viewImageThumbnail = (GBImageView)findViewById(R.id.ivWEventListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWEventListCardTriangleShape);
        viewInfosContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfoContainer);
        viewListInfos = (ViewGroup)findViewById(R.id.layoutWEventListCardListInfos);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListCardInfosTitle);

        viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosDateContainer);
        viewDateDayMonthContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosDayMonthContainer);
        viewTextDateHours = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateHours);
        viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateDay);
        viewTextDateTodayBullet = (GBTextView)findViewById(R.id.tvWEventListCardDateTodayBullet);
        viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateMonth);
        viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListCardDateAllDayIcon);

        viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosAddressContainer);
        viewImageAddressIcon = (ImageView)findViewById(R.id.ivWEventListCardInfosAddressIcon);
        viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListCardInfosAddress);
    }

    /**
     * Returns null until a type has been set or applied; the accessors that follow expose the
     * bound views so callers can fill in the title, thumbnail and address content.
     */
    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public ViewGroup getViewDateContainer() {
        return viewDateContainer;
    }

    public ImageView getViewImageAddressIcon() {
        return viewImageAddressIcon;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ViewGroup getViewListInfos() {
        return viewListInfos;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public GBTextView getViewTextDateDay() {
        return viewTextDateDay;
    }

    public GBTextView getViewTextDateHours() {
        return viewTextDateHours;
    }

    public GBTextView getViewTextDateMonth() {
        return viewTextDateMonth;
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    @Override
    public void initStandardMode() {
        // The third flag is true here and false in initUnderNavbarMode, and the layout is then
        // rebuilt for the stored type with isUnderNavBar false.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(
                getContext(), false, true, mSectionId));

        switchCardViewType(currentCardViewType, false);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        // Base-class setup runs first; the cast then requires callers to pass a
        // WEventListCardUIParameters, or a ClassCastException is thrown.
        super.initUI(uiParameters);

        WEventListCardUIParameters mUiParameters = (WEventListCardUIParameters) uiParameters;

        mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
        // Fixed title styling: at most two lines, ending in an ellipsis, 26 sp and bold. The
        // settings font is applied last, so anything it sets overrides these fixed values.
        mItemTitleView.getTitleView().setMaxLines(2); //Title is limited to 2 lines
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(mUiParameters.mUneTitleFont);
        viewTextDateHours.setGBSettingsFont(mUiParameters.mUneTextsFont);
        viewTextAddress.setGBSettingsFont(mUiParameters.mUneSubtitleFont);
        // The location icon is tinted with the subtitle font color so it matches the address text,
        // which uses that same font.
        Bitmap addressIconBitmap = UiUtils.generateSettingsColoredIconBitmap("location", mUiParameters.mUneSubtitleFont.getColor());
        viewImageAddressIcon.setImageBitmap(addressIconBitmap);

        viewTextDateDay.setTextColor(mUiParameters.mUneDateColor);
        viewTextDateMonth.setTextColor(mUiParameters.mUneDateColor);
        viewTextDateTodayBullet.setTextColor(mUiParameters.mUneDateColor);

        // The date background color is passed for both oval colors, so the circle behind day and
        // month is one flat color.
        final int mUneDateBackgroundColor = mUiParameters.mUneDateBackgroundColor;
        viewDateDayMonthContainer.setBackground(UiUtils.createOvalBackground(mUneDateBackgroundColor, mUneDateBackgroundColor));
        // The all-day icon is tinted with the same date color as the day, month and today texts.
        GBIcon cal = new GBIcon("all_day", mUiParameters.mUneDateColor);
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(cal));

        // Show/Hide address field
        viewAddressContainer.setVisibility(mUiParameters.mShowInfos ? View.VISIBLE : View.GONE);

        // Set the Circle dimensions to wrap the two texts
        ViewGroup.LayoutParams circleParms = viewDateDayMonthContainer.getLayoutParams();
        // Sizing of the date circle. A transparent background shows no circle, so the padding is 0
        // and the container wraps its texts; any other color uses the fixed padding and size from
        // dimens.
        int animPaddingDimension;
        int animDimension;
        if(mUiParameters.mUneDateBackgroundColor == Color.TRANSPARENT){
            // No visible circle: no padding and the container wraps its content
            animPaddingDimension = 0;
            animDimension = ViewGroup.LayoutParams.WRAP_CONTENT;

        }else{
            animPaddingDimension = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_circle_padding);
            animDimension = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_circle_size);
        }
        viewDateDayMonthContainer.setPadding(animPaddingDimension, animPaddingDimension, animPaddingDimension, animPaddingDimension);

        // Width and height get the same value, so with a visible background the oval is drawn as a
        // circle.
        circleParms.height = animDimension;
        circleParms.width = animDimension;
        viewDateDayMonthContainer.setLayoutParams(circleParms);


        /*
         * The split color is used for the cell background and the triangle
         */
        int color = getSplitCardColor(uiParameters);
        // The cell background and the triangle share the single color from getSplitCardColor. The
        // triangle is also given the widget's RTL setting.
        mContent.setBackgroundColor(color);
        viewTriangleShape.setColor(color);
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(mUiParameters.mWidgetId));
    }

    @Override
    public void initUnderNavbarMode() {
        // Same as initStandardMode, except that the third flag is false and isUnderNavBar is true,
        // which feeds the thumbnail height calculation.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(
                getContext(), false, false, mSectionId));

        switchCardViewType(currentCardViewType, true);
    }

    /**
     * Only stores the type; the layout changes when an init mode next calls switchCardViewType.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
        this.currentCardViewType = currentCardViewType;
    }

    /**
     * Set the date text to the textviews.
     *
     * @param day A string value represents the day.
     * @param month A string value represents the month.
     * @param todayText A string value represents the date if it's today
     * @param allDay A boolean value indicates whether the event is allDay
     */
    public void setDateText(String day, String month, String todayText, boolean allDay) {
        // The cases are checked in priority order: allDay wins over todayText, and todayText wins
        // over day and month. For example, allDay true with day "12" shows only the all-day icon
        // and leaves the day text hidden and unset. Hidden texts are never cleared.
        if (allDay) {
            // Show the date container
            viewDateContainer.setVisibility(View.VISIBLE);

            // Hide the day/month text texts, show the calendar
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        } else if (Utils.isStringNonNull(todayText)) {
            // Show the date container
            viewDateContainer.setVisibility(View.VISIBLE);

            // Hide the day/month text texts
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setText(todayText);
            viewImageAllDayIcon.setVisibility(View.GONE);
        } else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month)) {
            // Show the day/month text texts
            viewTextDateDay.setVisibility(View.VISIBLE);
            viewTextDateMonth.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setVisibility(View.GONE);

            viewDateContainer.setVisibility(View.VISIBLE);
            viewImageAllDayIcon.setVisibility(View.GONE);

            viewTextDateDay.setText(day);
            viewTextDateMonth.setText(month);
        } else {
            // Only the container is hidden, and its children keep their visibility from the
            // previous call. Every branch that shows the container sets all four children again.
            viewDateContainer.setVisibility(View.GONE);
        }
    }



    /************************************************************************/
    /* PRIVATE                                                              */
    /************************************************************************/

    /**
     * Switching UI layout according the view type.
     *
     * @param cardViewType the view type of the widget, can be CARD or SPLIT.
     * @param isUnderNavBar indicate the widget really is under the navbar or not, to calculate the height of card thumbnail.
     */
    private void switchCardViewType(CardViewType cardViewType, boolean isUnderNavBar) {
        ViewGroup.LayoutParams holder;

        // Each branch removes the RelativeLayout rule that the other branch adds, so repeated
        // switching leaves exactly one vertical positioning rule on the info container.
        switch (cardViewType) {

            case CARD: {
                getViewTriangleShape().setVisibility(View.GONE);

                /* Place the info container below the thumbnail */
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
                // Without this removal, a cell previously laid out as SPLIT would keep ALIGN_TOP
                // alongside BELOW. The cast assumes the info container's parent is a
                // RelativeLayout.
                infoParams.removeRule(RelativeLayout.ALIGN_TOP);
                infoParams.addRule(RelativeLayout.BELOW, R.id.frameWEventListCardThumbnailContainer);
                infoParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
                viewInfosContainer.setLayoutParams(infoParams);

                holder = viewContainerThumbnail.getLayoutParams();
                // The card thumbnail height comes from WidgetUtils, using isUnderNavBar and the
                // section id.
                holder.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavBar, mSectionId);
                viewContainerThumbnail.setLayoutParams(holder);
                break;
            }
            case SPLIT: {
                getViewTriangleShape().setVisibility(View.VISIBLE);

                /* Align the info container with the top of the triangle */
                RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
                // Mirror of the CARD branch: BELOW is dropped so that only the alignment with the
                // triangle's top applies.
                infoParams.removeRule(RelativeLayout.BELOW);
                infoParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWEventListCardTriangleShape);
                infoParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
                viewInfosContainer.setLayoutParams(infoParams);

                holder = viewContainerThumbnail.getLayoutParams();
                // SPLIT uses its own thumbnail height calculation, with the same isUnderNavBar and
                // section inputs as CARD.
                holder.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavBar, mSectionId);
                viewContainerThumbnail.setLayoutParams(holder);
                break;
            }
        }
        // Stored last so that later init mode calls reapply the same type.
        currentCardViewType = cardViewType;
    }


    /************************************************************************/
    /* INNER CLASSES                                                        */
    /************************************************************************/

    public static class WEventListCardUIParameters extends
            WidgetCommonBaseUIParameters {

        /**
         * Per-widget styling loaded from WidgetsSettings by generateWidgetParameters; initUI reads
         * the three fonts and the two date colors.
         */
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;
        public int mUneDateColor;
        public int mUneDateBackgroundColor;
        public int mOverlayColor;
        public SettingsConstants.BulletDisplayType mBulletDisplay;

        @Override
        public WEventListCardUIParameters generateWidgetParameters(String sectioniId, String widgetId) {
            // Base parameters are generated first, including the widget id that initUI uses.
            // mShowInfos, a base field, is then assigned from this widget's setting, and returning
            // this lets callers chain the call.
            super.generateWidgetParameters(sectioniId, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
            mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
            mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            return this;
        }

    }

    public enum CardViewType {
        CARD, /** Fullscreen card */
        SPLIT /** Fullscreen triangular split card */
    }

}
