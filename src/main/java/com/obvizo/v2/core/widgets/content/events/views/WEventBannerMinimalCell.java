/*
 * Event banner cell for a widget list that puts its own layout inside the inherited mContent
 * container and styles it from per-widget settings. A caller builds UIParameters with
 * generateWidgetParameters(sectionId, wid) and passes it to initUI. initUI stretches the content
 * to screen width and applies fonts, colours, alignment and date-badge sizing to the views that
 * findViews looked up. The caller then fills the views returned by the getters and calls
 * setDateText for each item to choose which date badge is shown.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class WEventBannerMinimalCell extends WidgetCommonCell {

	// //////////////////////////////////////////////////////////////////
	// A class to regroup the parameters for the UI init
	// //////////////////////////////////////////////////////////////////

	public static class UIParameters extends WidgetCommonBaseUIParameters {
		/**
		 * The title font styles the title view, the subtitle font styles the address text and
		 * colours the location icon, and the texts font styles the time view.
		 */
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextsFont;
		/**
		 * One colour is used for the day, month and bullet text and to tint the all-day icon.
		 */
		public int mUneDateColor;
		/**
		 * This is the fill of the oval date badge, and it also chooses the badge size in initUI:
		 * exactly 0 selects the smaller "without_bg" dimensions.
		 */
		public int mUneDateBackgroundColor;
		/**
		 * initUI passes this to UiUtils.generateEffectImageOverlay on the infos container.
		 */
		public int mEffectImage;
		public SettingsConstants.BulletDisplayType mBulletDisplay;
		/**
		 * The gravity is applied to the infos container and the text views, and the text alignment
		 * only to the text views. Both fall back to centred when the widget has no setting.
		 */
		public int mContentAlignGravity;
		public int mTextAlignment;

		@Override
		public UIParameters generateWidgetParameters(String sectionId, String wid) {
			// The base class fills the common fields first, including mWidgetId and mSectionId,
			// which initUI reads.
			super.generateWidgetParameters(sectionId, wid);

			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(wid);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(wid);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(wid);
			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(wid);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(wid);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(wid);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(wid);
			// mShowInfos is a field of the base parameters class, filled here from this widget's
			// settings.
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(wid);
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(wid, Gravity.CENTER);
			mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(wid, View.TEXT_ALIGNMENT_CENTER);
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
    private ViewGroup mImageOverlay;
    private ItemTitleView mItemTitleView;
    private GBTextView mTime;
	private LinearLayout mContainerInfos;

	/**
	 * Each constructor inflates the same layout with attachToRoot true, so the layout's views
	 * become children of mContent. findViewById can then reach them in findViews.
	 */
	public WEventBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
    }


    public WEventBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
    }

    public WEventBannerMinimalCell(Context context) {
        super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
    }

    // //////////////////////////////////////////////////////////////////
    // Initialization
    // //////////////////////////////////////////////////////////////////
    @Override
    protected void findViews() {
        mImage = findViewById(R.id.cell_image);
        mImageOverlay = findViewById(R.id.cell_image_overlay);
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
		// The infos container is the target of the image effect overlay and of the content gravity
		// in initUI.
		mContainerInfos = findViewById(R.id.layoutWEventBannerMinimalInfosContainer);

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

    public ViewGroup getImageOverlay() {
        return mImageOverlay;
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
        // The cast requires mContent's layout params to be FrameLayout.LayoutParams. Only the
        // width is forced to screen width, and the height stays whatever the layout gives.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        lp.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(lp);
        invalidate();
        // The effect overlay is generated on the infos container, not on mImage.
        UiUtils.generateEffectImageOverlay(param.mEffectImage, mContainerInfos);

		// initWidgetUI runs first, and then the fixed size, the 3-line limit with an end ellipsis
		// and the bold typeface are set. The configured title font is applied after all of them.
		// setTextSize(float) takes scaled pixels, so 30 is 30sp.
		mItemTitleView.initWidgetUI(param.mWidgetId);
		mItemTitleView.getTitleView().setTextSize(30);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(param.mUneTitleFont);
        mTime.setGBSettingsFont(param.mUneTextsFont);
        mDateDay.setTextColor(param.mUneDateColor);
        mDateMonth.setTextColor(param.mUneDateColor);
		mDateTodayBullet.setTextColor(param.mUneDateColor);

		// The all-day icon bitmap comes from DataManager, tinted with the date colour so it
		// matches the day and month text.
		GBIcon allDayIcon = new GBIcon("all_day", param.mUneDateColor);
		mDateAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));

		int back = param.mUneDateBackgroundColor;
		// The same colour is passed as both arguments, so the oval has a single colour.
		mDateContainer.setBackground(UiUtils.createOvalBackground(back, back));

        mAddressText.setGBSettingsFont(param.mUneSubtitleFont);

		GBIcon addressIcon = new GBIcon();
		addressIcon.setIconKey("location");
		// White is used when no subtitle font is configured.
		addressIcon.setColor(param.mUneSubtitleFont != null ? param.mUneSubtitleFont.getColor() : Color.WHITE);
		mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));

		mContainerInfos.setGravity(param.mContentAlignGravity);
		mItemTitleView.setGravity(param.mContentAlignGravity);
		mTime.setGravity(param.mContentAlignGravity);
		mAddressText.setGravity(param.mContentAlignGravity);

		mItemTitleView.getTitleView().setTextAlignment(param.mTextAlignment);
		mTime.setTextAlignment(param.mTextAlignment);
		mAddressText.setTextAlignment(param.mTextAlignment);

		// Only the int value 0 takes this branch. A colour such as 0x00FFFFFF is also fully
		// transparent but non-zero, so it gets the with_bg sizes. Text sizes use COMPLEX_UNIT_PX
		// because getDimensionPixelSize already returns pixels, and the default unit would scale
		// them again.
		if(param.mUneDateBackgroundColor == 0) {
			ViewGroup.LayoutParams edp = mDateContainer.getLayoutParams();
			edp.height = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_without_bg);
			edp.width = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_without_bg);
			mDateContainer.setLayoutParams(edp);
			mDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_day_size_without_bg));
			mDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_month_size_without_bg));
			mDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_bullet_size_without_bg));
		} else {
			ViewGroup.LayoutParams edp = mDateContainer.getLayoutParams();
			edp.height = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_with_bg);
			edp.width = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_with_bg);
			mDateContainer.setLayoutParams(edp);
			mDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_day_size_with_bg));
			mDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_month_size_with_bg));
			mDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_bullet_size_with_bg));
		}
    }

	/**
	 * The cases are checked in order: all-day, then a non-null bullet, then day and month
	 * together, and otherwise the badge is hidden. For example, isAllDay true with bullet "•"
	 * shows only the icon and never writes the bullet text. Every branch that shows the container
	 * sets the visibility of all four children, so a reused cell keeps no earlier badge state.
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
