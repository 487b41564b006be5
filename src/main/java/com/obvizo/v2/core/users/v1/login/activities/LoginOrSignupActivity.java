/*
 * Hosts login and signup on one screen. onCreate reads the "isSignup" extra and the profile
 * section id, styles the close button and background, and on first creation adds either the
 * credentials fragment or, for a signup by an already valid user, the profile-completion fragment.
 * As the user-request listener, a successful signup moves on to the second step only when the
 * profile section still needs required fields and the first fragment supplies a valid name, login
 * and password; otherwise the screen closes. Social success follows the same rule for new users.
 * onStart and onStop adjust a shared application counter that controls stats tracking.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.v1.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupActivity extends AppCompatActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener {
	private static final int ID = R.layout.login_second_step_login_or_register;
	
	/**
	 * Set once in onCreate from the intent. The success callbacks use it to choose between
	 * continuing to the second step and closing.
	 */
	private boolean mIsSignup;
	/**
	 * Read from settings in onCreate. hasNextStep requires it to be a valid string before any
	 * other check.
	 */
	private String mProfileSectionId;

	private void goToFirstStepFragment(boolean pIsSignup, boolean pHasNextStep) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		LoginOrSignupFirstStepFragment fragment = new LoginOrSignupFirstStepFragment(pIsSignup, pHasNextStep);
		// The tag "firstStepSignUpTag" is how both success callbacks find this fragment to test
		// its presence and read its credentials. Renaming it here alone would make every success
		// path just finish.
		fragmentTransaction.add(R.id.login_or_register_fragment_container, fragment, "firstStepSignUpTag");
		fragmentTransaction.commit();
	}

	private void goToSecondStepFragment(String pUserId, String pLoggin, String pPassword) {
		// FragmentManager from an Activity
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace() removes the first step, and no back-stack entry is added, so pressing back
		// leaves the activity rather than returning to the credentials form.
		fragmentTransaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		fragmentTransaction.replace(R.id.login_or_register_fragment_container, LoginNextStepFragment.newInstance(mProfileSectionId, pUserId, pLoggin, pPassword), "secondStepSignUpTag");
		fragmentTransaction.commit();
	}

	private void goToSecondStepFragmentForSocialLogin() {
		// FragmentManager from an Activity
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		// This social variant hands the second step the current app user singleton instead of a
		// name, login and password.
		fragmentTransaction.replace(R.id.login_or_register_fragment_container, LoginNextStepFragment.newInstance(mProfileSectionId,
				GBAppUser.instance()), "secondStepSignUpTag");
		fragmentTransaction.commit();
	}

	private boolean hasNextStep() {
		// All three conditions must hold. For example, a section whose only required field is NAME
		// type returns false, so a successful signup closes the screen instead of showing step
		// two.
		return 	Utils.isStringValid(mProfileSectionId) &&
				Settings.getGbsettingsSectionsType(mProfileSectionId) != SettingsConstants.ModuleType.PROFILE_COMMERCE &&
				hasRequiredFields(mProfileSectionId);
	}

	/**
	 * Check if the section specified by its id has at least one required field which can be displayed
	 * @param pSectionId (String)
	 * @return true if the section has any required field, false if not
	 */
	private boolean hasRequiredFields(String pSectionId) {
		int nbFields = Settings.getGbsettingsSectionsFieldsCount(pSectionId);
		// Fields are checked by index, and the method returns at the first one that is required,
		// not NAME type and not HIDDEN. A count of zero gives false.
		for (int i = 0; i < nbFields; i++) {
			if (Settings.getGbsettingsSectionsFieldsRequired(pSectionId, i)
					&& Settings.getGbsettingsSectionsProfileFieldsFieldtype(pSectionId, i) != SettingsConstants.ProfileFieldType.NAME
					&& Settings.getGbsettingsSectionsFieldsState(pSectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN)
				return true;
		}

		return false;
	}

	/**
	 * Activity launcher
	 * @param pContext (Activity)
	 * @param pIsSignup (boolean) if we want to launch signup
	 */
	public static void startActivity(Activity pContext, boolean pIsSignup) {
		Intent intent = new Intent(pContext, LoginOrSignupActivity.class);
		// The key "isSignup" must match the one read in onCreate; if it is missing, the screen
		// defaults to login.
		intent.putExtra("isSignup", pIsSignup);
		pContext.startActivity(intent);
		pContext.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the slide-down exit plays on every close path: the close
		// button, the dialog and the callbacks.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		super.onActivityResult(pRequestCode, pResultCode, pData);

		// Forwards activity results to the Facebook callback manager, so a Facebook login started
		// from this screen can deliver its result.
		FacebookManager.getInstance().getCallbackManager().onActivityResult(pRequestCode, pResultCode, pData);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ID);

		mProfileSectionId = Settings.getProfileSectionId();
		
		// Close button
		ImageView closeIc = (ImageView)findViewById(R.id.login_cross);
		Bitmap closeBmp = UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor());
		closeIc.setImageBitmap(closeBmp);
		closeIc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView background = (ImageView)findViewById(R.id.login_background);
		int mainColor = Settings.getGbsettingsLoginBackgroundcolor();
		// A stored value of 0 is treated as unset and replaced by white, so fully transparent
		// black cannot be chosen.
		if (mainColor == 0)
			mainColor = Color.WHITE;

		Drawable cover = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
		background.setImageDrawable(cover);
		// The cover image is drawn as the view's content, over the gradient or plain color set as
		// its background.
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), mainColor));
		
		mIsSignup = getIntent().getBooleanExtra("isSignup", false);
		//Accessibility
		closeIc.setContentDescription(mIsSignup ? Languages.getAccessibilitySignupCloseButton() : Languages.getAccessibilityLoginBoxCloseButton());
		
		// Check if user is logged with social and the signup option is selected
		if (savedInstanceState == null) {
			// A signup by a user who is already valid, such as one logged in through social login,
			// skips the credentials form.
			if (mIsSignup && GBAppUser.instance().isValid()) {
				goToSecondStepFragmentForSocialLogin();
			} else
				goToFirstStepFragment(mIsSignup, hasNextStep());
		}
	}

	@Override
	public void onRequestFailed(String pErrorMessageId) {
		// Only this error id shows a dialog; every other failure is ignored here. In signup mode,
		// OK also closes the screen.
		if (Utils.isStringValid(pErrorMessageId) && pErrorMessageId.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED")){
			AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
			dlgAlert.setMessage(Languages.getUserDoNeeded());
			dlgAlert.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(mIsSignup){
						finish();
					}
				}
			});
			dlgAlert.show();
		}
	}

	@Override
	public void onRequestSuccess() {

		// Continue only while signing up, with the first step still attached and more required
		// fields to collect. Any other success simply closes the screen.
		if (mIsSignup && getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null && hasNextStep()) {
			LoginOrSignupFirstStepFragment fragment = (LoginOrSignupFirstStepFragment) getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag");
			try {
				String pNewId = fragment.getName();
				String pNewLogin =  fragment.getLogin();
				String pNewPassword =  fragment.getPassword();
				
				// If any of the three values is invalid, the request has still succeeded but the
				// screen closes without the second step. An exception while reading them shows a
				// toast and also closes.
				if (Utils.areStringValid(pNewId, pNewLogin, pNewPassword))
					goToSecondStepFragment(pNewId, pNewLogin, pNewPassword);
				else
					finish();
			} catch (Exception e) {
				Toast.makeText(LoginOrSignupActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				finish();
			}
		} else
			finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page view is logged under the login title on every resume, including returns from
		// other screens.
		StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle());
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onSocialRequestFailed() {

	}

	@Override
	public void onSocialRequestSuccess(boolean pIsNewUser) {
		// After social success, only a new user who still has required fields to fill goes to step
		// two. Existing users, and cases where the first step is absent, close the screen.
		if (getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag") != null && hasNextStep() && GBAppUser.instance().isValid()) {
			if (pIsNewUser)
				goToSecondStepFragmentForSocialLogin();
			else
				finish();
		}
		else
			finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Incremented here and decremented in onStop; tracking starts only if it is not already
		// running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Global tracking stops when the shared counter returns to zero. External stats stop for
		// this activity regardless of the count.
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
