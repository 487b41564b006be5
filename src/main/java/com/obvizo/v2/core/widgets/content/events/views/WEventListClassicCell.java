/*
 * Renders one event of a list as a compact row: a bold title of at most two lines, a text line, an
 * address with a location icon, and a date badge. The constructors inflate the layout into
 * mContent, findViews binds the children, initUI styles them from a WEventListClassicUIParameters,
 * and setDateText fills the date badge for each event. As a ViewTreeObserver.OnPreDrawListener,
 * onPreDraw gives the address whatever lines the title leaves free out of three. It takes effect
 * only once it is registered with a ViewTreeObserver.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventListClassicCell extends WidgetCommonCell implements
ViewTreeObserver.OnPreDrawListener{

	/**
	 * Inflated by every constructor into the inherited mContent container.
	 */
	private static final int LAYOUT_ID = R.layout.widget_event_list_classic_layout;

	// Views
	private ImageView viewImageAddessIcon, viewImageAllDayIcon;
	private ItemTitleView mItemTitleView;
	private GBTextView viewTextTexts;
	private GBTextView viewTextAddress;
	private GBTextView viewTextDateDay;
	private GBTextView viewTextDateMonth;
	private GBTextView viewTextDateTodayBullet;
	private ViewGroup viewDateContainer;
	private ViewGroup viewAddressContainer;


	public WEventListClassicCell(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the row's views are added under mContent.
		inflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WEventListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WEventListClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LAYOUT_ID, mContent, true);
	}



	/************************************************************************/
	/* OVERRIDES                                                            */
	/************************************************************************/

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListClassicTitle);
		viewTextTexts = (GBTextView)findViewById(R.id.tvWEventListClassicTexts);
		viewImageAddessIcon = (ImageView)findViewById(R.id.ivWEventListClassicAddressIcon);
		viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListClassicAddress);

		viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicAddressContainer);
		viewDateContainer =  (ViewGroup)findViewById(R.id.layoutWEventListClassicDateContainer);
		viewTextDateDay =  (GBTextView)findViewById(R.id.tvWEventListClassicDateDay);
		viewTextDateMonth =  (GBTextView)findViewById(R.id.tvWEventListClassicDateMonth);
		viewTextDateTodayBullet = (GBTextView)findViewById(R.id.tvWEventListClassicDateTodayBullet);
		viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListClassicDateAllDayIcon);
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public ViewGroup getViewAddressContainer() {
		return viewAddressContainer;
	}

	public ImageView getViewImageAddessIcon() {
		return viewImageAddessIcon;
	}

	public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}

	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		super.initUI(uiParameters);

		// Callers must pass a WEventListClassicUIParameters, or this cast throws
		// ClassCastException.
		WEventListClassicUIParameters mUiParameters = (WEventListClassicUIParameters) uiParameters;

		// Title
		mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
		// Fixed title styling: two lines, ending in an ellipsis, 18 sp and bold. The settings font
		// is applied afterwards and overrides anything it sets.
		mItemTitleView.getTitleView().setMaxLines(2); //Title is limited to 2 lines
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextSize(18f);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setGBSettingsFont(mUiParameters.mTitleFont);

		// Texts
		viewTextTexts.setGBSettingsFont(mUiParameters.mTextsFont);

		// Date
		viewTextDateDay.setTextColor(mUiParameters.mDateColor);
		viewTextDateMonth.setTextColor(mUiParameters.mDateColor);
		viewTextDateTodayBullet.setTextColor(mUiParameters.mDateColor);
		// The all-day icon uses the same date color as the day, month and today texts.
		GBIcon cal = new GBIcon("all_day", mUiParameters.mDateColor);
		viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(cal));
		final int mDateBackgroundColor = mUiParameters.mDateBackgroundColor;
		// Unlike the card cell, the oval is set on the whole date container and its size is left
		// to the layout.
		viewDateContainer.setBackground(UiUtils.createOvalBackground(mDateBackgroundColor, mDateBackgroundColor));

		//Address
		viewTextAddress.setGBSettingsFont(mUiParameters.mSubtitleFont);


		//Icon
		GBIcon resId = new GBIcon("location", mUiParameters.mSubtitleFont.getColor());
		// The location icon takes the subtitle font color, matching the address text styled just
		// above.
		viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(resId));

		// Fill the date container
		viewTextDateDay.setTextSize(mDateBackgroundColor == Color.TRANSPARENT ? 20 : 17);
		// A transparent date background gets larger text. For example, transparent gives day 20,
		// month 15 and bullet 13, while any other color gives 17, 12 and 11.
		viewTextDateMonth.setTextSize(mDateBackgroundColor == Color.TRANSPARENT ? 15 : 12);
		viewTextDateTodayBullet.setTextSize(mDateBackgroundColor == Color.TRANSPARENT ? 13 : 11);
	}

	@Override
	public boolean onPreDraw() {
		// Set the maxLines of the subtitle accordingly
		if(mItemTitleView != null && viewTextAddress != null){
			// The title and the address share three lines. A one-line title leaves the address two
			// lines, and a two-line title leaves it one. Before layout, getLineCount returns 0,
			// which gives 3.
			int lines = 3 - mItemTitleView.getTitleView().getLineCount();
			if(lines <= 0){
				// Keeps at least one address line if the title ever reports three or more lines.
				lines = 1;
			}
			// Changing and invalidating only when the value differs avoids extra work on every
			// draw pass.
			if(lines != viewTextAddress.getMaxLines()){
				viewTextAddress.setMaxLines(lines);
				viewTextAddress.invalidate();
			}
		}
		
		// Returning true lets the current drawing pass proceed.
		return true;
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
		// Same priority as in the card cell, allDay, then todayText, then day and month, but the
		// strings are checked with Utils.isStringValid. Texts in hidden views are left unchanged.
		if (allDay) {
			// Show the date container
			viewDateContainer.setVisibility(View.VISIBLE);

			// Hide the day/month text texts, show the calendar
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);
		} else if (Utils.isStringValid(todayText)) {
			// Show the date container
			viewDateContainer.setVisibility(View.VISIBLE);

			// Hide the day/month text texts
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setText(todayText);
			viewImageAllDayIcon.setVisibility(View.GONE);
		} else if (Utils.isStringValid(day) && Utils.isStringValid(month)) {
			// Show the day/month text texts
			viewTextDateDay.setVisibility(View.VISIBLE);
			viewTextDateMonth.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setVisibility(View.GONE);

			viewDateContainer.setVisibility(View.VISIBLE);
			viewImageAllDayIcon.setVisibility(View.GONE);

			viewTextDateDay.setText(day);
			viewTextDateMonth.setText(month);
		} else {
			// Only the container is hidden; each visible branch resets all four child
			// visibilities.
			viewDateContainer.setVisibility(View.GONE);
		}
	}


	/************************************************************************/
	/* INNER CLASSES                                                        */
	/************************************************************************/

	public static class WEventListClassicUIParameters extends
	WidgetCommonBaseUIParameters {

		public int mDateColor;
		public int mDateBackgroundColor;
		public SettingsConstants.BulletDisplayType mBulletDisplay;

		@Override
		public WEventListClassicUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			// Reads the widget's plain date colors, not the "Une" variants used by the card cell.
			// The title, text and subtitle fonts that initUI reads are fields of the base
			// parameters class and are not assigned here.
			mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetId);
			mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetId);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

			return this;
		}

	}

}
