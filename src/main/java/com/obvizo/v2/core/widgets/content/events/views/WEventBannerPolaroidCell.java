/*
 * Full-screen event banner cell that inflates its own layout inside the inherited mContent
 * container and styles it from per-widget settings. A caller builds UIParameters with
 * generateWidgetParameters(sectionId, wid) and passes it to initUI. initUI sizes the content to
 * the screen width and a height computed for the section, then applies a fixed centred title
 * style, fonts and date-badge colours. The caller then fills the views returned by the getters and
 * calls setDateText for each item to choose which date badge is shown.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.obvizo.v2.data.SettingsConstants;

public class WEventBannerPolaroidCell extends WidgetCommonCell {

	// //////////////////////////////////////////////////////////////////
	// A class to regroup the parameters for the UI init
	// //////////////////////////////////////////////////////////////////

	public static class UIParameters extends WidgetCommonBaseUIParameters {
		/**
		 * These fonts come from the general "Une" widget settings. The title font styles the
		 * title, the texts font styles the time, and the subtitle font styles the address and
		 * tints its icon.
		 */
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextsFont;
		public int mUneDateColor;
		/**
		 * The badge fill colour is applied as-is, with no size change when it is 0.
		 */
		public int mUneDateBackgroundColor;
		public int mEffectImage;
		public SettingsConstants.BulletDisplayType mBulletDisplay;

		@Override
		public UIParameters generateWidgetParameters(String sectionId, String wid) {
			// The base class fills the common fields first, including mWidgetId and mSectionId,
			// which initUI reads.
			super.generateWidgetParameters(sectionId, wid);

			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(wid);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(wid);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(wid);
			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(wid);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(wid);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(wid);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(wid);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(wid);

			return this;
		}
	}


	

    private ViewGroup mAddressContainer;
    private ImageView mAddressIcon;
    private GBTextView mAddressText;
	private ImageView mDateAllDayIcon;

	private ViewGroup mDateContainer;
    private GBTextView mDateDay;
    private GBTextView mDateMonth;
	private GBTextView mDateTodayBullet;
	private GBImageView mImage;
    private ItemTitleView mItemTitleView;
    private GBTextView mTime;

	/**
	 * Each constructor inflates the layout with attachToRoot true, so its views become children of
	 * mContent for findViews to look up.
	 */
	public WEventBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);

    }


    public WEventBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);

    }

    public WEventBannerPolaroidCell(Context context) {
        super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);

    }

    // //////////////////////////////////////////////////////////////////
    // Initialization
    // //////////////////////////////////////////////////////////////////
    @Override
    protected void findViews() {
        mImage = findViewById(R.id.cell_image);
        mTime = findViewById(R.id.cell_time);
        mItemTitleView = findViewById(R.id.cell_title);
        mAddressIcon = findViewById(R.id.cell_address_icon);
        mAddressText = findViewById(R.id.cell_address_text);
        mAddressContainer = findViewById(R.id.cell_address_container);
        mDateContainer = findViewById(R.id.cell_date_container);
        mDateDay = findViewById(R.id.cell_date_day);
        mDateMonth = findViewById(R.id.cell_date_day_month);
		mDateTodayBullet = findViewById(R.id.cell_date_today_bullet);
		mDateAllDayIcon = findViewById(R.id.cell_date_allday_icon);
	}

    //////////////////////////////////////////////////////////////////
    //Getters
    //////////////////////////////////////////////////////////////////

    public ViewGroup getAddressContainer() {
        return mAddressContainer;
    }

    public GBTextView getAddressText() {
        return mAddressText;
    }

    public GBImageView getImage() {
        return mImage;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getTime() {
        return mTime;
    }

    // //////////////////////////////////////////////////////////////////
    // UI Init Pipeline
    // //////////////////////////////////////////////////////////////////
    public void initUI(UIParameters param) {
        super.initUI(param);
        // The cast requires FrameLayout.LayoutParams on mContent. Both width and height are
        // overwritten, and the height comes from a UiUtils helper that is given this widget's
        // section id.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		lp.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, param.mSectionId);
		lp.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(lp);
        invalidate();

		// After initWidgetUI, the title is forced to at most 2 lines with an end ellipsis, 30sp,
		// centred gravity and alignment, and a bold typeface. The configured title font is applied
		// last.
		mItemTitleView.initWidgetUI(param.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextSize(30);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(param.mUneTitleFont);
        mTime.setGBSettingsFont(param.mUneTextsFont);
        mDateDay.setTextColor(param.mUneDateColor);
		mDateMonth.setTextColor(param.mUneDateColor);
		mDateTodayBullet.setTextColor(param.mUneDateColor);

		// The all-day icon is tinted with the date colour so it matches the day and month text.
		GBIcon allDayIcon = new GBIcon("all_day", param.mUneDateColor);
		mDateAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));

		int back = param.mUneDateBackgroundColor;
		// The same colour is passed as both arguments, so the oval has a single colour.
		mDateContainer.setBackground(UiUtils.createOvalBackground(back, back));
        mAddressText.setGBSettingsFont(param.mUneSubtitleFont);
		// The location icon takes the subtitle font's colour so it matches the address text.
		mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(new GBIcon("location", param.mUneSubtitleFont.getColor())));
    }

	/**
	 * The cases are checked in order: all-day, then a non-null bullet, then day and month
	 * together, and otherwise the badge is hidden. Each visible branch sets all four children, so
	 * a reused cell shows no stale badge. In the hidden case, the children keep their last
	 * visibility until the next call.
	 */
	public void setDateText(String day, String month, String bullet, boolean isAllDay) {
        if (isAllDay) {
        	mDateContainer.setVisibility(View.VISIBLE);
        	mDateDay.setVisibility(View.GONE);
        	mDateMonth.setVisibility(View.GONE);
			mDateTodayBullet.setVisibility(View.GONE);
			mDateAllDayIcon.setVisibility(View.VISIBLE);
		} else if (Utils.isStringNonNull(bullet)){
			mDateContainer.setVisibility(View.VISIBLE);
			mDateDay.setVisibility(View.GONE);
			mDateMonth.setVisibility(View.GONE);
			mDateTodayBullet.setVisibility(View.VISIBLE);
			mDateAllDayIcon.setVisibility(View.GONE);
			mDateTodayBullet.setText(bullet);
		} else {
            if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month)) {
            	mDateDay.setVisibility(View.VISIBLE);
            	mDateMonth.setVisibility(View.VISIBLE);
				mDateTodayBullet.setVisibility(View.GONE);
				mDateAllDayIcon.setVisibility(View.GONE);
				mDateContainer.setVisibility(View.VISIBLE);
                mDateDay.setText(day);
                mDateMonth.setText(month);
            } else {
            	mDateContainer.setVisibility(View.GONE);
            }
        }
	}

}
