/*
 * Shows one navigation entry inside a grid as a square background image with an effect overlay, a
 * title, a description and an action button. The constructors inflate the grid layout into
 * mContent, findViews caches the children, and initUI styles them from a
 * WListNavigationGridUIParameters. It differs from the banner in three ways: it extends the plain
 * common cell, it styles the button at level 2, and it makes the image square. Its parameters type
 * also reads a spacing flag and clears the cell background colour.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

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
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationGridCell extends WidgetCommonCell {
	private static final int LAYOUT_ID = R.layout.widget_navigation_list_grid_cell;

	private GBButtonIcon viewButton;
	private RelativeLayout imageContainer;
	private ViewGroup viewContainerOverlay;
	private SquareImageView viewImageBackground;
	private GBTextView viewTextDescription;
	private GBTextView viewTextTitle;
	private FrameLayout effectImageContainer;

	public WListNavigationGridCell(Context context) {
		super(context);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WListNavigationGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WListNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		// The background is a SquareImageView, which is what allows initUI to turn on square
		// sizing.
		viewImageBackground = (SquareImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView) findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton);
		effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
		imageContainer = (RelativeLayout) findViewById(R.id.image_container);
	}

	public RelativeLayout getImageContainer() {
		return imageContainer;
	}

	public GBButtonIcon getViewButton() {
		return viewButton;
	}

	public ViewGroup getViewContainerOverlay() {
		return viewContainerOverlay;
	}

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextDescription() {
		return viewTextDescription;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters baseData) {
		super.initUI(baseData);
		// Any other parameters type makes this cast throw ClassCastException.
		WListNavigationGridUIParameters data = (WListNavigationGridUIParameters) baseData;

		viewTextTitle.setGBSettingsFont(data.mTitleFont);
		viewTextDescription.setGBSettingsFont(data.mSubtitleFont);

		// Grid cells style the button at level 2, matching the level-2 settings that
		// generateWidgetParameters reads.
		GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(2, data.mActionButtonSettings);

		// This uses the same rule as the banner: the gradient overlay applies only when the
		// gradient is enabled and the effect mode equals 1, and the plain overlay applies
		// otherwise.
		if (data.mGradient.isEnabled() && data.mEffectImage == 1) {
			UiUtils.generateEffectImageOverlay(data.mEffectImage, effectImageContainer, viewImageBackground, data.mOverlayOpacity, data.mGradient);
		} else {
			UiUtils.generateEffectImageOverlay(data.mEffectImage, effectImageContainer, false, data.mOverlayOpacity);
		}

		// Square sizing is switched on and the height is set to wrap content, so the image's
		// height follows its width and is not fixed by the layout.
		getViewImageBackground().setSquareSizeEnabled(true);
		// The image's parent must give it FrameLayout.LayoutParams, or this cast fails.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getViewImageBackground().getLayoutParams();
		layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		getViewImageBackground().setLayoutParams(layoutParams);
		invalidate();
	}

	public static class WListNavigationGridUIParameters extends WidgetCommonBaseUIParameters {
		public GBSettingsButton mActionButtonSettings;
		/**
		 * The true default holds only until generateWidgetParameters overwrites it from settings.
		 */
		public boolean mSpacingEnabled = true;
		public int mEffectImage;
		public float mOverlayOpacity = 0.5f;
		public GBSettingsGradient mGradient;

		@Override
		public WListNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel2button(widgetId);

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetId);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);

			// This assignment comes after the call to super, so it replaces whatever background
			// colour the base class set; 0 is a fully transparent ARGB colour, so the cell draws
			// no background of its own.
			mCellBackgroundColor = 0;

			return this;
		}

	}

}
