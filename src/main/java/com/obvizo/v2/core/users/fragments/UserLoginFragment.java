/*
 * Login screen fragment with a collapsed navbar. doLogin hides the soft keyboard and sends the
 * credentials to the GBApiUserManager singleton, registering this fragment as the callback. On
 * success the optional mGBUserApiLoginListener is told. Failures are ignored unless a subclass
 * overrides onRequestFailed. showSkipButton decides from settings, the target module and the
 * section id whether the user may skip login.
 */
package com.obvizo.v2.core.users.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

	/**
	 * Listener notified when the login succeeds
	 */
	protected GBUserApiLoginListener mGBUserApiLoginListener;
	
	protected boolean mShowFragmentNavbar;

	protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

	// ==[CONSTRUCTOR]==

	public UserLoginFragment() {
		recoverBundle(getArguments());
	}


	// ==[INTERFACE]==

	public interface GBUserApiLoginListener {
		public void loginSuccessful();
	}


	// ==[OVERRIDES]==
	
	@Override
	public String getScreenTitleForAccessibility() {
		return Languages.getLogin();
	}
	

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// A clickable root view consumes touches, so taps on this screen do not reach views drawn
		// behind it.
		view.setClickable(true);

		return view;

	}

	@Override
	public void onRequestSuccess() {

		// With no listener set, a successful login has no effect here.
		if(mGBUserApiLoginListener != null) {
			mGBUserApiLoginListener.loginSuccessful();
		}

	}


	/**
	 * Empty, so a failed login shows nothing unless a subclass overrides this.
	 */
	@Override
	public void onRequestFailed(String msg) {
	}

	// ** LOGIN STEPS ** //
	public void doLogin(String email, String password) {
		
		UiUtils.hideSoftKeyboard(getActivity());
		
		// Send data to backend
		GBApiUserManager.instance().doInternLogin(getActivity(), email, password, this);
	}
	// ** LOGIN STEPS ** //
	
	protected boolean showSkipButton(SettingsConstants.ModuleType sortingTarget) {
		// A null section id is replaced by an empty string, so the contentEquals check below never
		// receives null.
		String sectionId = mSectionId != null ? mSectionId : "";

		// Skip needs the global setting on, a target other than the four listed modules, and a
		// section other than "gbLoginActivity"; for example, with skip enabled and target CHAT
		// this returns false.
		return (Settings.getGbsettingsLoginSkipenabled()
				&& sortingTarget != SettingsConstants.ModuleType.PROFILE
				&& sortingTarget != SettingsConstants.ModuleType.PROFILE_COMMERCE
				&& sortingTarget != SettingsConstants.ModuleType.CHAT
				&& sortingTarget != SettingsConstants.ModuleType.LOYALTY 
				&& !"gbLoginActivity".contentEquals(sectionId));
	}
}
