/*
 * An Android list cell for one event: a background image under a tinted overlay, a title, body
 * text, an address with a location icon, and a round date badge. Every constructor inflates the
 * same layout into the inherited mContent container, and findViews binds the children. initUI
 * styles them from the nested parameter class, which generateWidgetParameters fills from
 * per-widget settings, and setDateText picks the badge's content. notifyDataSetChanged and
 * onPreDraw share three fields: after new data, the next pre-draw pass narrows the address view to
 * its widest line when the text wraps to two lines, and the next data change restores the saved
 * width.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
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
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class WEventListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {
	
	/**
	 * All three constructors inflate this layout into mContent with attachToRoot true, so every
	 * view looked up in findViews must exist in it with the type it is cast to.
	 */
	private static final int LAYOUT_ID = R.layout.widget_event_list_une_layout;
	
	/**
	 * Set by notifyDataSetChanged and cleared by onPreDraw once the address has been measured, so
	 * the width shrink runs at most once per data change instead of on every frame.
	 */
	private boolean isDataChanged = false;
	/**
	 * Guards addressDefaultWidth so that it is captured only on the first shrink; later shrinks
	 * would otherwise save an already narrowed width as the default.
	 */
	private boolean isAddressWidthSaved = false;
	/**
	 * Layout width the address view had before its first shrink, written back by
	 * notifyDataSetChanged so new text is laid out at full width.
	 */
	private int addressDefaultWidth;
	
	//Views
	
	private ViewGroup viewCellContainer;
	private GBImageView viewImageBackground;
	private ViewGroup viewFrameImageOverlay;
	private GBTextView viewTextTexts;
	private ItemTitleView mItemTitleView;
	private GBTextView viewTextAddress;
	private ViewGroup viewAddressContainer;
	private ViewGroup viewDateContainer;
	private GBTextView viewTextDateDay;
	private GBTextView viewTextDateMonth;
	private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;
	private ImageView viewImageAddessIcon;
	
	
//****** Constructors
	
	public WEventListUneCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
//****** Initialization
	
	@Override
    protected void findViews() {
        
    	viewCellContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneContainer);
    	viewImageBackground = (GBImageView) findViewById(R.id.ivWEventListUneBackgroundImage);
    	viewFrameImageOverlay = (ViewGroup) findViewById(R.id.frameWEventListUneOverlay);
    	viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListUneTexts);
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListUneTitle);
		viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListUneAddressIcon);
		viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListUneAddress);
		viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneAddressContainer);
		viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneDateContainer);
		viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListUneDateDay);
		viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListUneDateMonth);
		viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListUneDateTodayBullet);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListUneDateAllDayIcon);
	}
	
	@Override
	public void initStandardMode(){
		// Standard mode and under-navbar mode pass the same container, height and flag, so the
		// cell looks the same in both.
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}
	
	@Override
	public void initUnderNavbarMode(){
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);
		
		// This cast throws ClassCastException unless the caller passes a
		// WEventListUneUIParameters, such as one built by its generateWidgetParameters.
		WEventListUneUIParameters uiParameters = (WEventListUneUIParameters) uiParams;
		
		viewImageBackground.setGBSettingsShapeWithRules(uiParams, ContentPosition.BOTTOM_OF_IMAGE);
		// The overlay is clipped to the background image's outline, so the overlay color follows
		// the image's shape instead of spilling past its corners.
		viewFrameImageOverlay.setClipToOutline(true);
		viewFrameImageOverlay.setOutlineProvider(viewImageBackground.getOutlineProvider());
		mItemTitleView.initWidgetUI(uiParams.mWidgetId);
		// The title is held to at most two centered lines, with an ellipsis at the end when it
		// runs longer.
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setTextSize(30f);
		mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mUneTitleFont);
		viewTextTexts.setGBSettingsFont(uiParameters.mUneTextsFont);
		viewTextDateDay.setTextColor(uiParameters.mUneDateColor);
		viewTextDateMonth.setTextColor(uiParameters.mUneDateColor);
		viewTextDateTodayBullet.setTextColor(uiParameters.mUneDateColor);
		// Both icons are tinted bitmaps fetched by name and color: the all-day icon uses the date
		// color and the location icon uses the subtitle font color, so each matches the text
		// beside it.
		GBIcon bullet = new GBIcon("all_day", uiParameters.mUneDateColor);
		viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(bullet));
		// The same color is passed for both oval colors, so the badge is one solid oval.
		viewDateContainer.setBackground(UiUtils.createOvalBackground(uiParameters.mUneDateBackgroundColor, uiParameters.mUneDateBackgroundColor));
		viewTextAddress.setGBSettingsFont(uiParameters.mUneSubtitleFont);
		GBIcon addressIcon = new GBIcon("location", uiParameters.mUneSubtitleFont.getColor());
		viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));
		viewFrameImageOverlay.setBackgroundColor(uiParameters.mOverlayColor);

		// A color int of 0 is fully transparent in ARGB, so with no visible badge background the
		// smaller without_bg circle and text dimensions are applied; any other color uses the
		// with_bg set. Sizes are in pixels, hence COMPLEX_UNIT_PX.
		if(uiParameters.mUneDateBackgroundColor == 0) {
			//adjust date container size
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			viewDateContainer.setLayoutParams(layoutParams);

			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_without_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_without_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_without_bg));
		} else {
			//adjust date container size
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			viewDateContainer.setLayoutParams(layoutParams);

			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_with_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_with_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_with_bg));
		}

		setIsRtl(false);	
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

	public ViewGroup getViewFrameImageOverlay() {
		return viewFrameImageOverlay;
	}

	public ImageView getViewImageAddessIcon() {
		return viewImageAddessIcon;
	}

	public GBImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}

	public GBTextView getViewTextDateDay() {
		return viewTextDateDay;
	}

	public GBTextView getViewTextDateMonth() {
		return viewTextDateMonth;
	}

	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}

	/**
	 * Specific Object to hold parameters
	 */
	public static class WEventListUneUIParameters extends WidgetCommonBaseUIParameters {
		
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextsFont;
		public int mUneDateColor;
		public int mUneDateBackgroundColor;
		public int mOverlayColor;
		public BulletDisplayType mBulletDisplay;

		@Override
		public WEventListUneUIParameters generateWidgetParameters(String categoryId, String widgetId) {
			super.generateWidgetParameters(categoryId, widgetId);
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

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pre-draw listener is registered only while the cell is attached, and it is removed
		// before super.onDetachedFromWindow, so it never fires for a detached cell.
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(this);
		super.onDetachedFromWindow();
	}

	//Force adjust body cell size 
	@Override
	public void notifyDataSetChanged() {
		// Restoring the saved width here lets the new address lay out at full width first, so
		// onPreDraw measures its natural wrapping rather than the width left by the previous data.
		isDataChanged = true;
		if (isAddressWidthSaved) {
			RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams());
			params.width = addressDefaultWidth;
			viewTextAddress.setLayoutParams(params);
		}
	}

	@Override
	public boolean onPreDraw() {
		// Runs before every frame, but does work only after a data change.
		if(isDataChanged) {
			if (viewTextAddress != null) {
				final int numLines = viewTextAddress.getLineCount();
				// The shrink applies only when the address wraps to exactly two lines; the width
				// becomes the widest line plus 1 pixel to make up for the int truncation. For
				// example, line widths 180.6 and 142.3 give 181 and 143, so the width is 181.
				if (numLines == 2) {
					int width = 0;
					for (int i = 0; i < numLines; i++) {
						width = Math.max(width, (int)viewTextAddress.getLayout().getLineWidth(i) + 1);
					}
					RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams());
					// The original width is saved before the first change to the layout params,
					// because params.width is overwritten just below.
					if (!isAddressWidthSaved) {
						addressDefaultWidth = params.width;
						isAddressWidthSaved = true;
					}
					params.width = width;
					// Setting the params requests a new layout; returning true still lets the
					// current frame draw.
					viewTextAddress.setLayoutParams(params);
				}
				// Cleared even when the text is not two lines, so a one-line address is measured
				// once and then left alone.
				isDataChanged = false;
			}
		}
		return true;
	}

	/**
	 * The cases are checked in order: an all-day event shows only the icon, then a bullet label
	 * shows only the bullet, then a missing day or month hides the whole badge, and otherwise day
	 * and month are shown. allDay wins even when the strings are given.
	 */
	public void setDateText(String dateDay, String dateMonth, String bulletLabel, boolean allDay) {
		if(allDay) {
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);
		}
		else if(Utils.isStringNonNull(bulletLabel)) {
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setText(bulletLabel);
            viewImageAllDayIcon.setVisibility(View.GONE);
        }
        else if(!Utils.isStringNonNull(dateDay) ||  !Utils.isStringNonNull(dateMonth)) {
			// Only the container is hidden here; the children keep their state from the previous
			// call, and every branch that shows the container sets all of them again.
			viewDateContainer.setVisibility(View.GONE);
		} else {
			// Each child's visibility is set explicitly because a cell reused after an all-day or
			// bullet state would otherwise still show that state's views.
			viewTextDateDay.setVisibility(View.VISIBLE);
			viewTextDateMonth.setVisibility(View.VISIBLE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewDateContainer.setVisibility(View.VISIBLE);
            viewImageAllDayIcon.setVisibility(View.GONE);

            viewTextDateDay.setText(dateDay);
			viewTextDateMonth.setText(dateMonth);
		}
	}
}
