/*
 * Shows a navigation list cell made of a full-width background image with an effect overlay, a
 * title, a description and an icon button, all inflated into the inherited mContent container.
 * Each constructor inflates the same layout, and findViews stores the inflated children in fields
 * that every getter and initUI read, so it must run before them. initUI takes the generic
 * parameters, casts them to the nested parameter class, and applies fonts, the button style and an
 * overlay effect. It then pins the image to a fixed height. The nested class fills its fields from
 * WidgetsSettings for one widget id.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WListNavigationVisualCell extends WidgetUnderNavbarCommonCell
{
	private static final int LAYOUT_ID = R.layout.widget_navigation_list_visual_cell;
	
	private SquareImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButtonIcon viewButton;
	private FrameLayout effectImageContainer;
	private RelativeLayout imageContainer;
	
	public WListNavigationVisualCell(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		// Inflating with attachToRoot set to true adds the layout as a child of mContent. All
		// three constructors repeat this call, so every construction path ends up with the same
		// children.
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WListNavigationVisualCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WListNavigationVisualCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	@Override
	protected void findViews() 
	{
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButtonIcon)findViewById(R.id.tvWListNavigationCellButton);
		effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
		imageContainer = (RelativeLayout) findViewById(R.id.image_container);
		
		
	}
	
	public RelativeLayout getImageContainer() {
		return imageContainer;
	}

	public GBButtonIcon getViewButton() 
	{
		return viewButton;
	}

	public ViewGroup getViewContainerOverlay() 
	{
		return viewContainerOverlay;
	}

	public SquareImageView getViewImageBackground() 
	{
		return viewImageBackground;
	}

	public GBTextView getViewTextDescription() 
	{
		return viewTextDescription;
	}

	public GBTextView getViewTextTitle() 
	{
		return viewTextTitle;
	}

	@Override
	public void initStandardMode()
	{
		// Standard and under-navbar modes pass the same image and height dimension to
		// setupUnderNavbar and differ only in the final flag: false here, true in
		// initUnderNavbarMode.
		setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), false);
	}
	
	@Override
	public void initUnderNavbarMode()
	{
		setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), true);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params)	
	{
		super.initUI(params);
		
		// The cast throws ClassCastException unless the caller built a
		// WListNavigationVisualUIParameters; mTitleFont and mSubtitleFont used below are inherited
		// fields.
		WListNavigationVisualUIParameters myParams = (WListNavigationVisualUIParameters)params;
		// This runs after super.initUI, so the transparent background replaces any colour the base
		// call may have set on mContent.
		mContent.setBackgroundColor(Color.TRANSPARENT);
		viewTextTitle.setGBSettingsFont(myParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(myParams.mSubtitleFont);
		// Level 2 matches mActionButtonSettings, which generateWidgetParameters loads from the
		// level-2 action button setting.
		GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(2, myParams.mActionButtonSettings);
		
		// The image-plus-gradient overload is used only when both conditions hold. For example,
		// mEffectImage 1 with the gradient disabled, or mEffectImage 2 with it enabled, both take
		// the else branch. mGradient must be non-null here because isEnabled is called on it.
		if(myParams.mGradient.isEnabled() && myParams.mEffectImage == 1){
			
			UiUtils.generateEffectImageOverlay(myParams.mEffectImage, effectImageContainer, viewImageBackground, myParams.mOverlayOpacity, myParams.mGradient);
			
		}else {
			UiUtils.generateEffectImageOverlay(myParams.mEffectImage, effectImageContainer, false, myParams.mOverlayOpacity);

		}
		
		// Square sizing is switched off before the explicit height is written.
		getViewImageBackground().setSquareSizeEnabled(false); 
		// The cast assumes the image's parent is a RelativeLayout; with another parent type it
		// throws ClassCastException.
		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) getViewImageBackground().getLayoutParams();
		parms.height = getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
		getViewImageBackground().setLayoutParams(parms);
		
		invalidate();
	}
	
	public static class WListNavigationVisualUIParameters extends WidgetCommonBaseUIParameters
	{
		public GBSettingsButton mActionButtonSettings;
		/**
		 * These defaults hold only until generateWidgetParameters overwrites them from the widget
		 * settings.
		 */
		public boolean mSpacingEnabled = true;
		public int mEffectImage;
		public float mOverlayOpacity = 0.5f;
		public GBSettingsGradient mGradient;
				
		@Override
		public WListNavigationVisualUIParameters generateWidgetParameters(String menuId, String widgetId) 
		{
			// The base call runs first so that inherited fields such as the fonts are loaded
			// before this class fills its own fields and returns itself for chaining.
			super.generateWidgetParameters(menuId, widgetId);
			
			mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(widgetId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);
			return this;
		}
	}
}
