/*
 * Shows one banner navigation entry as a full-width card with a background image, an effect
 * overlay, a title, a description and an action button, for use either in normal flow or under a
 * collapsed navbar. Each constructor inflates the banner layout into the base class's content
 * container, and findViews then caches the child views. initUI depends on those cached views and
 * on receiving a WBannerNavigationSlideshowUIParameters, the nested type that reads this widget's
 * settings by id. initStandardMode and initUnderNavbarMode only change the overlay padding, and
 * the under-navbar variant reserves room for the navbar.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class WBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell {
	private static final int LAYOUT_ID = R.layout.widget_banner_navigation_slideshow_layout;

	private GBButtonIcon viewButton;
	private ViewGroup viewContainerOverlay;
	private GBImageView viewImageBackground;
	private GBTextView viewTextDescription;
	private GBTextView viewTextTitle;
	private FrameLayout effectImageContainer;

	public WBannerNavigationSlideshowCell(Context context) {
		super(context);
		LayoutInflater layInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the inflated views become children of mContent and findViewById
		// can find them; the other two constructors repeat this step.
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		// Each cast must match the view type declared in the layout under that id, or findViews
		// throws ClassCastException.
		viewImageBackground = (GBImageView) findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup) findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView) findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton);
		effectImageContainer = (FrameLayout) findViewById(R.id.view_effect_container);
	}

	public GBButtonIcon getViewButton() {
		return viewButton;
	}

	public ViewGroup getViewContainerOverlay() {
		return viewContainerOverlay;
	}

	public ViewGroup getViewContent() {
		return mContent;
	}

	public GBImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextDescription() {
		return viewTextDescription;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	@Override
	public void initStandardMode() {
		// In normal flow the overlay gets the same common padding on all four sides.
		int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		viewContainerOverlay.setPadding(padding, padding, padding, padding);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters baseData) {
		super.initUI(baseData);
		// Passing any other parameters subclass makes this cast throw ClassCastException, so the
		// caller must build the parameters with the nested class below.
		WBannerNavigationSlideshowUIParameters data = (WBannerNavigationSlideshowUIParameters) baseData;

		// The cell takes the screen width minus its horizontal margins
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// mContent must carry FrameLayout.LayoutParams for the cast above to succeed; for example,
		// a 1080 px screen with 16 px margins on each side gives a width of 1080 - 32 = 1048 px.
		layoutParams.width = UiUtils.getScreenWidth(getContext()) - (baseData.mMarginLeft + baseData.mMarginRight);
		mContent.setLayoutParams(layoutParams);
		invalidate();

		viewTextTitle.setGBSettingsFont(data.mTitleFont);
		viewTextDescription.setGBSettingsFont(data.mSubtitleFont);
		GBButtonGlobalStyleHelper.startHelperButton(viewButton).styleButtonWithLevel(1, data.mActionButtonSettings);

		// The gradient form of the overlay, which also takes the background image, is used only
		// when the gradient is enabled and the effect mode is exactly 1; in every other case the
		// overlay is built from the mode and opacity alone.
		if (data.mGradient.isEnabled() && data.mEffectImage == 1) {
			UiUtils.generateEffectImageOverlay(data.mEffectImage, effectImageContainer, viewImageBackground, data.mOverlayOpacity, data.mGradient);
		} else {
			UiUtils.generateEffectImageOverlay(data.mEffectImage, effectImageContainer, false, data.mOverlayOpacity);
		}
		// Only centre alignment is handled here; for any other alignment the text, button and
		// overlay keep the gravity set in the layout.
		if (data.horizontalAlign.getGravity() == Gravity.CENTER_HORIZONTAL) {
			viewTextTitle.setGravity(Gravity.CENTER);
			viewTextDescription.setGravity(Gravity.CENTER);
			viewButton.setGravity(Gravity.CENTER);
			// This cast requires the overlay container in the layout to be a LinearLayout.
			LinearLayout layout = (LinearLayout) viewContainerOverlay;
			layout.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void initUnderNavbarMode() {
		int paddingLeftRightBottom = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		// Top padding is the collapsed navbar height plus the common padding, so the text clears
		// the navbar; for example, 56 + 16 = 72 px.
		int paddingTop = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + paddingLeftRightBottom;

		viewContainerOverlay.setPadding(paddingLeftRightBottom, paddingTop, paddingLeftRightBottom, paddingLeftRightBottom);

	}

	public static class WBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters {
		public GBSettingsButton mActionButtonSettings;
		public int mEffectImage;
		/**
		 * The 0.5 default holds only until generateWidgetParameters replaces it with the
		 * configured opacity.
		 */
		public float mOverlayOpacity = 0.5f;
		public SettingsConstants.HorizontalAlign horizontalAlign;
		public GBSettingsGradient mGradient;

		@Override
		public WBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			// The banner uses the level-1 action button settings, which initUI passes to the
			// helper together with level 1.
			mActionButtonSettings = WidgetsSettings.getGbsettingsWidgetsWidgetsactionlevel1button(widgetId);

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId);
			mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId);

			// CENTER is passed as the default alignment for the "horizontalAlign" key in this
			// widget's settings.
			horizontalAlign = Settings.getHorizontalAlign(WidgetsSettings.getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER);

			return this;
		}

	}

}
