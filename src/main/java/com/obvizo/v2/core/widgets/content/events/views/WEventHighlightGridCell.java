/*
 * Renders one event as a grid tile with a square background image, a title, a subtitle and two
 * parallel date badges. One badge uses the views suffixed Above and the other uses views without
 * the suffix. WEventHighlightGridUIParameters reads date colors, alignment, bullet display, image
 * effect and highlight fonts for a widget type. initUI casts its argument to that type and styles
 * both badges identically, then applies the image effect overlay to the info container.
 * setDateText keeps the two badges in the same state for each event. The constructors inflate the
 * layout into mContent, and findViews must run before initUI or setDateText dereference the view
 * fields.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class WEventHighlightGridCell extends WidgetCommonCell {

    /**
     * The one layout resource inflated by every constructor.
     */
    private static final int LAYOUT_ID = R.layout.widget_event_highlight_grid_cell_layout;

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;
    private LinearLayout viewLinearContainer;
    private LinearLayout viewTitleContainer;

    private GBTextView viewTextDay;
    private GBTextView viewTextMonth;

    /**
     * This is the second copy of the date badge. initUI and setDateText give it the same colors,
     * visibility and text as the fields declared after it.
     */
    private GBTextView viewTextDayAbove;
    private GBTextView viewTextMonthAbove;
    private GBTextView viewTextTodayBulletAbove;
    private ImageView viewImageAllDayIconAbove;
    private ViewGroup viewContainerDateAbove;

    private ViewGroup viewContainerDate;
    private ImageView viewImageAllDayIcon;
    private GBTextView viewTextTodayBullet;


    /**
     * Settings for one widget type. generateWidgetParameters returns this same instance after
     * filling it.
     */
    public static class WEventHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        // Date

        public int mDateColor;
        public int mDateBackgroundColor;

        // Alignment

        public int mContentAlignGravity;
        public int mTextAlign;

        /**
         * Stays 0 until generateWidgetParameters reads the widget's configured effect.
         */
        public int mEffectImage = 0;
        public BulletDisplayType mBulletDisplay;

        @Override
        public WEventHighlightGridUIParameters generateWidgetParameters(String widgetId, String widgetType) {

            super.generateWidgetParameters(widgetId, widgetType);

            // Date

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetType);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetType);

            // Alignment

            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetType, Gravity.TOP | Gravity.LEFT);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetType, View.TEXT_ALIGNMENT_VIEW_START);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetType);
            // mShowInfos is inherited. It is set with the same widget type as the date and
            // alignment fields.
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetType);

            // Image effect

            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetType);

            // Text fonts

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetType);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetType);

            return this;
        }
    }

    public WEventHighlightGridCell(Context context) {
        super(context);
        inflateRootView(context);
    }

    public WEventHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateRootView(context);
    }

    public WEventHighlightGridCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateRootView(context);
    }

    private void inflateRootView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWEventHighlightSubtitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWEventHighlightGridBackgroundImage);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWEventHighlightGridInfosContainer);
        viewTitleContainer = (LinearLayout) findViewById(R.id.layoutTitleContainer);

        viewTextDay = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateDay);
        viewTextMonth = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateMonth);
        viewTextTodayBullet = (GBTextView) findViewById(R.id.tvWEventHighlightDateTodayBullet);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventHighlightDateAllDayIcon);
        viewContainerDate = (ViewGroup) findViewById(R.id.layoutWEventHighlightGridDateContainer);

        viewTextDayAbove = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateDayAbove);
        viewTextMonthAbove = (GBTextView) findViewById(R.id.tvWEventHighlightGridDateMonthAbove);
        viewTextTodayBulletAbove = (GBTextView) findViewById(R.id.tvWEventHighlightDateTodayBulletAbove);
        viewImageAllDayIconAbove = (ImageView) findViewById(R.id.ivWEventHighlightDateAllDayIconAbove);
        viewContainerDateAbove = (ViewGroup) findViewById(R.id.layoutWEventHighlightGridDateContainerAbove);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public LinearLayout getTitleContainer() {
        return viewTitleContainer;
    }

    public ViewGroup getViewContainerDate() {
        return viewContainerDate;
    }

    public ViewGroup getViewContainerDateAbove() {
        return viewContainerDateAbove;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBTextView getViewTextDay() {
        return viewTextDay;
    }

    public GBTextView getViewTextMonth() {
        return viewTextMonth;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // Callers must pass a WEventHighlightGridUIParameters. Any other
        // WidgetCommonBaseUIParameters subclass throws ClassCastException at this cast.
        WEventHighlightGridUIParameters uiParams = (WEventHighlightGridUIParameters) params;

        // Texts

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // The title allows two lines before the ellipsis, unlike the one-line banner title. The
        // value 20 is in sp.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // The settings font is set last. Any size or typeface it carries overrides the fixed
        // values above.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);

        viewTextSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // Date

        viewTextDay.setTextColor(uiParams.mDateColor);
        viewTextMonth.setTextColor(uiParams.mDateColor);
        viewTextTodayBullet.setTextColor(uiParams.mDateColor);

        // SRC_IN keeps the icon's shape and paints its visible pixels in the date color. Only the
        // non-Above icon gets this filter.
        viewImageAllDayIcon.setColorFilter(uiParams.mDateColor, PorterDuff.Mode.SRC_IN);
        GBIcon allDayIcon = new GBIcon("all_day", uiParams.mDateColor);
        Bitmap allDayBitmap = DataManager.instance().getSettingsIcon(allDayIcon);
        viewImageAllDayIcon.setImageBitmap(allDayBitmap);

        viewTextDayAbove.setTextColor(uiParams.mDateColor);
        viewTextMonthAbove.setTextColor(uiParams.mDateColor);
        viewTextTodayBulletAbove.setTextColor(uiParams.mDateColor);
        // The Above icon gets a bitmap for the same GBIcon, requested again from DataManager, but
        // has no color filter set.
        viewImageAllDayIconAbove.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));

        int backgroundColor = uiParams.mDateBackgroundColor;
        Drawable background = UiUtils.createOvalBackground(backgroundColor, backgroundColor);
        viewContainerDate.setBackground(background);
        // Each container gets its own oval drawable instead of sharing the one above. A single
        // Drawable instance keeps one callback view, so each view needs its own.
        viewContainerDateAbove.setBackground(UiUtils.createOvalBackground(backgroundColor, backgroundColor));

        // Image effect overlay

        UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, viewLinearContainer);
    }

    /**
     * Priority is all-day, then bullet, then day plus month, and every branch updates both badges
     * the same way. For example, isAllDay false, bulletText "Today" and a valid day/month pair
     * shows the bullet in both badges and hides both day/month pairs.
     */
    public void setDateText(String dateDay, String dateMonth, String bulletText, boolean isAllDay) {
        if (isAllDay) {
            viewContainerDate.setVisibility(View.VISIBLE);
            viewTextDay.setVisibility(View.GONE);
            viewTextMonth.setVisibility(View.GONE);
            viewTextTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
            viewContainerDateAbove.setVisibility(View.VISIBLE);
            viewTextDayAbove.setVisibility(View.GONE);
            viewTextMonthAbove.setVisibility(View.GONE);
            viewTextTodayBulletAbove.setVisibility(View.GONE);
            viewImageAllDayIconAbove.setVisibility(View.VISIBLE);
        } else if (Utils.isStringNonNull(bulletText)) {
            viewContainerDateAbove.setVisibility(View.VISIBLE);
            viewTextDayAbove.setVisibility(View.GONE);
            viewTextMonthAbove.setVisibility(View.GONE);
            viewTextTodayBulletAbove.setVisibility(View.VISIBLE);
            viewImageAllDayIconAbove.setVisibility(View.GONE);
            viewTextTodayBulletAbove.setText(bulletText);
            viewContainerDate.setVisibility(View.VISIBLE);
            viewTextDay.setVisibility(View.GONE);
            viewTextMonth.setVisibility(View.GONE);
            viewTextTodayBullet.setVisibility(View.VISIBLE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewTextTodayBullet.setText(bulletText);
        } else if (Utils.isStringNonNull(dateDay) && Utils.isStringNonNull(dateMonth)) {
            viewTextDayAbove.setVisibility(View.VISIBLE);
            viewTextMonthAbove.setVisibility(View.VISIBLE);
            viewTextTodayBulletAbove.setVisibility(View.GONE);
            viewImageAllDayIconAbove.setVisibility(View.GONE);
            viewContainerDateAbove.setVisibility(View.VISIBLE);
            viewTextDayAbove.setText(dateDay);
            viewTextMonthAbove.setText(dateMonth);
            viewTextDay.setVisibility(View.VISIBLE);
            viewTextMonth.setVisibility(View.VISIBLE);
            viewTextTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewContainerDate.setVisibility(View.VISIBLE);
            viewTextDay.setText(dateDay);
            viewTextMonth.setText(dateMonth);
        } else {
            // Only the two containers are hidden. Their children keep stale visibility until the
            // next visible branch sets all of them again.
            viewContainerDateAbove.setVisibility(View.GONE);
            viewContainerDate.setVisibility(View.GONE);
        }
    }
}
