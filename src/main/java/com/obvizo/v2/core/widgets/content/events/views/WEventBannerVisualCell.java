/*
 * Renders one event as a banner card with an image, a one-line title, a text row, an address row
 * with a location icon, and a round date badge. UIParameters is filled from WidgetsSettings for
 * one widget type by generateWidgetParameters, and initUI then applies it once to the views that
 * findViews assigns. setDateText is called per event afterwards and decides which part of the date
 * badge is visible. Every constructor inflates the layout into mContent, and both initUI and
 * setDateText dereference the fields findViews sets, so findViews must have run before either is
 * called.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class WEventBannerVisualCell extends WidgetCommonCell {

    /**
     * Public, unlike the other views. initUI shapes it with the content-below-image rules.
     */
    public GBImageView mImage;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextTexts;
    private ImageView viewImageAddessIcon;
    private ViewGroup viewAddressContainer;
    private GBTextView viewTextAddress;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateMonth;
    private ViewGroup viewDateContainer;
    private ViewGroup viewInfosContainer;
    private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;


    /**
     * Settings for one widget type. generateWidgetParameters overwrites every field declared here
     * and returns this same instance, so it can be built and read in one expression.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        // Text:

        public GBSettingsFont mTitleFont;
        public GBSettingsFont mSubtitleFont;
        public GBSettingsFont mTextFont;

        // Date:

        public int mDateColor;
        public int mDateBackgroundColor;
        public BulletDisplayType mBulletDisplay;
        public int mOverlayColor;


        public UIParameters() {
            super();
        }

        @Override
        public UIParameters generateWidgetParameters(String widgetId, String widgetType) {

            // The parent fills its own fields first, and the event-specific fields are read after
            // it.
            super.generateWidgetParameters(widgetId, widgetType);

            // Text:

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetType);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetType);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetType);

            // Date:

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetType);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetType);
            mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetType);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetType);
            // mShowInfos is inherited from the base parameters. It is read here with the same
            // widget type as the other settings.
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetType);

            return this;
        }

        /**
         * Always true for this cell, whatever the widget type.
         */
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }

    public WEventBannerVisualCell(Context context) {
        super(context);
        inflateRootView(context);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateRootView(context);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateRootView(context);
    }

    /**
     * Passing mContent as parent with attach set to true makes the inflated views children of
     * mContent, so findViewById on this cell can reach them in findViews.
     */
    private void inflateRootView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        viewTextTexts = (GBTextView) findViewById(R.id.cell_hour);
        viewImageAddessIcon = (ImageView) findViewById(R.id.cell_address_icon);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        viewTextAddress = (GBTextView) findViewById(R.id.cell_address_text);
        viewAddressContainer = (ViewGroup) findViewById(R.id.cell_address_container);
        viewDateContainer = (ViewGroup) findViewById(R.id.cell_date_container);
        viewTextDateDay = (GBTextView) findViewById(R.id.cell_date_day);
        viewTextDateMonth = (GBTextView) findViewById(R.id.cell_date_month);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.cell_date_mention);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.cell_date_all_day_icon);
        viewInfosContainer = (ViewGroup) findViewById(R.id.cell_infos_container);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public void initUI(UIParameters params) {
        super.initUI(params);

        // Set scaled width

        Point windowSize = UiUtils.getScreenDimensions(getContext());
        // The card is 90% of the screen width, truncated by the int cast. For example, a 1081 px
        // wide screen gives 972.9, which becomes 972 px.
        int scaledWidth = (int) (windowSize.x * 0.9);

        // The cast requires mContent's parent to give it FrameLayout params. Any other layout
        // params type throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = scaledWidth;
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // Set content shape

        applyContentBackgroundShape(params);

        // Set image shape

        mImage.setGBSettingsShapeWithRules(params, ContentPosition.BOTTOM_OF_IMAGE);

        // Text

        mItemTitleView.initWidgetUI(params.mWidgetId);
        // The title is capped at one line and cut with a trailing ellipsis. setTextSize(18)
        // without a unit is in sp.
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The settings font is applied after the fixed size and bold typeface. If it sets size or
        // typeface itself, those values replace the ones just set.
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        viewTextTexts.setGBSettingsFont(params.mTextsFont);

        // Date

        viewTextDateDay.setTextColor(params.mDateColor);
        viewTextDateMonth.setTextColor(params.mDateColor);
        viewTextDateTodayBullet.setTextColor(params.mDateColor);
        // The all-day icon bitmap is requested with the date color, so it is styled like the day,
        // month and bullet text.
        GBIcon allDayIcon = new GBIcon("all_day", params.mDateColor);
        Bitmap allDayBitmap = DataManager.instance().getSettingsIcon(allDayIcon);
        viewImageAllDayIcon.setImageBitmap(allDayBitmap);

        int backgroundColor = params.mDateBackgroundColor;
        // Both color arguments of the oval background are the date background color.
        Drawable background = UiUtils.createOvalBackground(backgroundColor, backgroundColor);
        viewDateContainer.setBackground(background);

        // Address

        viewTextAddress.setGBSettingsFont(params.mSubtitleFont);
        // getColor is called on mSubtitleFont, so it must be non-null. The location icon takes the
        // subtitle font color, the same font the address text uses.
        GBIcon addressIcon = new GBIcon("location", params.mSubtitleFont.getColor());
        Bitmap locationBitmap = DataManager.instance().getSettingsIcon(addressIcon);
        viewImageAddessIcon.setImageBitmap(locationBitmap);

        // Padding

        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // A color int of 0 is fully transparent, meaning the cell has no background color. The
        // info block then gets no left padding, so it lines up with the card edge. With a color,
        // all four sides are padded.
        if (params.mCellBackgroundColor == 0) {
            viewInfosContainer.setPadding(0, padding, padding, padding);
        } else {
            viewInfosContainer.setPadding(padding, padding, padding, padding);
        }

        // Date text size when background for the date container is present or not

        if (params.mDateBackgroundColor == 0) {
            int day_dimension = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_without_bg);
            // getDimensionPixelSize already returns pixels. COMPLEX_UNIT_PX stops setTextSize from
            // treating the value as sp and scaling it a second time.
            viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, day_dimension);
            int month_dimension = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_without_bg);
            viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, month_dimension);
            int bullet_dimension = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_without_bg);
            viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, bullet_dimension);
        } else {
            int day_dimension = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_with_bg);
            viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, day_dimension);
            int month_dimension = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_with_bg);
            viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, month_dimension);
            int bullet_dimension = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_with_bg);
            viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, bullet_dimension);
        }
    }

    /**
     * The branches are checked in priority order: all-day, then bullet text, then day plus month.
     * For example, isAllDay true with bulletText "Today" shows only the all-day icon and ignores
     * the bullet. Each visible branch sets all four children, so no state left from a previous
     * event can show through.
     */
    public void setDateText(String dateDay, String dateMonth, String bulletText, boolean isAllDay) {
        if (isAllDay) {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        } else if (Utils.isStringValid(bulletText)) {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewTextDateTodayBullet.setText(bulletText);
        } else if (Utils.isStringValid(dateDay) && Utils.isStringValid(dateMonth)) {
            viewTextDateDay.setVisibility(View.VISIBLE);
            viewTextDateMonth.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setText(dateDay);
            viewTextDateMonth.setText(dateMonth);
        } else {
            // Only the container is hidden here. Its children keep their old visibility, which the
            // next visible branch resets.
            viewDateContainer.setVisibility(View.GONE);
        }
    }
}
