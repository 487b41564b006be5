/*
 * Renders one map list entry as a visual cell: a large image with an effect overlay, a title, an
 * address with a tinted location icon, and a distance. The nested UIParameters reads the title,
 * subtitle and distance fonts and the image effect from WidgetsSettings, and initUI casts its
 * argument back to that type to use them. Each constructor inflates the layout into the inherited
 * content container, and findViews binds the views used by initUI and the mode methods.
 * initStandardMode and initUnderNavbarMode size the image and the overlay through setupUnderNavbar
 * with the same base height; they differ only in the final flag.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WMapListVisualCell extends WidgetUnderNavbarCommonCell {
	

    public static class UIParameters extends WidgetCommonBaseUIParameters {
		public int mEffectImage;

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneDistanceFont;

		@Override
		public UIParameters generateWidgetParameters(String pageId, String widgetId) {
			// Generates the base parameters first, then looks up the widget-specific fonts and the
			// effect value by widgetId.
			super.generateWidgetParameters(pageId, widgetId);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
			mUneDistanceFont = WidgetsSettings.getGbsettingsWidgetsUnedistancefont(widgetId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			return this;
		}
	}
	
	private static final int ID = R.layout.widget_map_list_visual_cell;
	public ItemTitleView mItemTitleView;
	public ViewGroup mAddressContainer;
	public GBTextView mAddressText;
	public ImageView mAddressIcon;
	public GBTextView mDistance;
	public GBImageView mImage;
	/**
	 * The view placed over the image that carries the configured effect.
	 */
	public View mImageOverlay;
	

	public WMapListVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public WMapListVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public WMapListVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
		mAddressContainer = findViewById(R.id.layoutWMapListVisualAddressContainer);
		mAddressText = (GBTextView) findViewById(R.id.tvWMapListVisualAddress);
		mAddressIcon = findViewById(R.id.ivWMapListVisualAddressIcon);
		mDistance = (GBTextView) findViewById(R.id.cell_distance);
		mImage = (GBImageView) findViewById(R.id.cell_image);
		// Every field is looked up here; initUI and the mode methods use them without null checks,
		// so this must run first.
		mImageOverlay = findViewById(R.id.cell_image_effect);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// The override's signature accepts the base type, but this method needs the subclass
		// fields, so any other parameter type makes this cast throw ClassCastException.
		UIParameters uiParams = (UIParameters) params;
		// UI init
        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mAddressText.setGBSettingsFont(uiParams.mUneSubtitleFont);

        // The icon is tinted with the address font color, so icon and address text match.
        GBIcon icon = new GBIcon("location", uiParams.mUneSubtitleFont.getColor());
        mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));
        mDistance.setGBSettingsFont(uiParams.mUneDistanceFont);

		// Configures the overlay view from the effect setting read in UIParameters.
		UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, mImageOverlay);
		// This only makes the image visible; when mShowThumb is false the image keeps whatever
		// visibility it had.
		if (params.mShowThumb) {
            mImage.setVisibility(VISIBLE);
        }
	}
	
	@Override
	public void initStandardMode() {
		// The image and its overlay get the same height and flag, so the overlay keeps covering
		// the image in this mode.
		setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), false);
		setupUnderNavbar(mImageOverlay, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), false);
	}
	
	@Override
	public void initUnderNavbarMode() {
		// Under-navbar mode repeats the same sizing with the flag set to true, again for both the
		// image and the overlay.
		setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), true);
        setupUnderNavbar(mImageOverlay, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_map_list_visual_image_h), true);
	}

}
