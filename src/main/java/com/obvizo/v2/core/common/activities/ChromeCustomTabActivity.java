/*
 * Opens the URL from the launching intent in a Chrome Custom Tab coloured with the navbar
 * background color, then finishes itself once the user comes back from the tab. onCreate reads the
 * url, the sectionId and an optional animation type from the extras and launches the tab
 * immediately. The onPause flag lets the next onResume recognize a return from the tab. For
 * launches that carry the isNotification extra, coming back also starts the app's navigation
 * intent with FLAG_ACTIVITY_CLEAR_TOP before finishing.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class ChromeCustomTabActivity extends Activity {

	private NavigationAnimationUtils.NavigationAnimationType animationType;

	private String url;
	// Set in onPause once the custom tab has been opened; when the activity
	// comes back to the foreground afterwards, onResume finishes it.
	private boolean onPausedCalled ;
	private String mSectionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here so that the onResume which follows onCreate, before the tab has covered
		// this activity, does not finish it.
		onPausedCalled=false;
		 	url = getIntent().getStringExtra("url");
		 	mSectionId =getIntent().getStringExtra("sectionId");
			if (getIntent().hasExtra("navigationAnimation")) {
				// Present only when the caller sent it. Without it no start or exit animations are
				// set and the close button bitmap stays null.
				animationType = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
			}
		startChromeCustomTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPausedCalled=true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(onPausedCalled){
			if(getIntent().getBooleanExtra("isNotification",false)){
				// Only notification launches start the navigation intent from
				// NavigationAndDetailsFactory before this activity finishes.
				Intent intentForSplash = NavigationAndDetailsFactory.getNavigationIntent(ChromeCustomTabActivity.this, null);
				intentForSplash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentForSplash);
			}
			finish();
		}
	}

	public void startChromeCustomTab(){
		//BUILDER PART
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(CustomTabsServiceController.instance().getCustomTabsSession())
				.setToolbarColor(Settings.getGbsettingsNavbarBackgroundcolor())
				.setShowTitle(true)
				.addDefaultShareMenuItem()
				.setSecondaryToolbarColor(Settings.getGbsettingsNavbarBackgroundcolor());
		Bitmap navigationAnimationButtonBitmap =null;

		//ANIMATION PART

		if (animationType != null) {
		switch (animationType){
			case LATERAL:
				builder.setStartAnimations(this, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

				builder.setExitAnimations(this, R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
				// The lateral style uses the section's configured back-button image, tinted with
				// the back-button icon color, as the close icon.
				GBSettingsImage imageBack = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(mSectionId);
				navigationAnimationButtonBitmap= UiUtils.createColoredBitmap(DataManager.instance().getSettingsDrawable(imageBack.getImageUrl()), NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(mSectionId));
				break;

			case VERTICAL:
				builder.setStartAnimations(this, R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
				// An enter animation of 0 means no animation for the screen revealed when the tab
				// closes.
				builder.setExitAnimations(this, 0, R.anim.swipe_out_top_to_bottom);
				 // The vertical style uses a cross icon, tinted with the back-button color and
				 // with a pressed state, converted to a bitmap.
				 navigationAnimationButtonBitmap= UiUtils.drawableToBitmap(UiUtils.createIconDrawableColorWithPressedState(DataManager.getVectorDrawableFromResource(R.drawable.cross), NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(mSectionId)));
				break;
			default:
		}
		}
		//build part
		int sizeBitmap = (int) UiUtils.convertDpToPixel(24f);
		// The close icon is scaled to a 24dp square in pixels. With no animation type, the bitmap
		// passed in is null.
		builder.setCloseButtonIcon(UiUtils.resizeScaledBitmap(navigationAnimationButtonBitmap, sizeBitmap, sizeBitmap));
		CustomTabsIntent customTabsIntent = builder.build();

		//LAUNCHING PART
		customTabsIntent.launchUrl(this, Uri.parse(url));
	}
}
