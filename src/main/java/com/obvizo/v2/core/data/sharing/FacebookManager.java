/*
 * Wraps the Facebook SDK for a login flow that ends with a user profile built from a Graph "me"
 * request. A lazily created single instance initialises the SDK and owns the CallbackManager
 * through which the SDK delivers login results, so the hosting activity has to pass its activity
 * results to getCallbackManager(). doLogin logs out, registers a login callback and starts the
 * read-permission login. On success, requestMyUserAsync fetches the profile fields, converts them
 * with GBUserFacebookProfile.generateGBUserFacebookProfile and reports to the stored
 * OnFacebookLoginCallback, which is cleared once the Graph response has been handled.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {

	private static final String TAG = FacebookManager.class.getSimpleName();
	private CallbackManager callbackManager;
	private LoginResult currentLoginResult;
	private OnFacebookLoginCallback onFacebookLoginCallback;
	/**
	 * Created on the first getInstance call and reused afterwards, so the SDK initialisation and
	 * CallbackManager creation happen once.
	 */
	private static FacebookManager instance = null;
	
	/**
	 * The only read permission requested at login; the email field asked for at 482 depends on it.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("email");

	/**
	 * Every string field starts as "", so getters return "" rather than null for keys the Graph
	 * response lacks.
	 */
	public static class GBUserFacebookProfile {
		private String id = "";
		private String name ="";
		private String gender = "";
		private String location = "";
		private String birthday = "";
		private String language = "";
		private String profileUrl = "";
		private String picturBigUrl = "";
		private String email = "";
		private int nbConnections = 0;
		private JSONObject originalJSONObj = null;

		/**
		 * Each key is copied only when isNull is false, which also covers missing keys, while name
		 * is always set through optString and becomes "" if absent. Location comes from the nested
		 * location.name and the picture from picture.data.url, matching the fields requested at
		 * 482.
		 */
		public static GBUserFacebookProfile generateGBUserFacebookProfile(JSONObject fbUserData) {

			GBUserFacebookProfile ourFacebookUser = new GBUserFacebookProfile();

			ourFacebookUser.setOriginalJSONObj(fbUserData);
			ourFacebookUser.setName(fbUserData.optString("name"));
			if (!fbUserData.isNull("id")) {
				ourFacebookUser.setId(fbUserData.optString("id"));
			}
			if (!fbUserData.isNull("locale")) {
				ourFacebookUser.setLanguage(fbUserData.optString("locale"));
			}
			if (!fbUserData.isNull("gender")) {
				ourFacebookUser.setGender(fbUserData.optString("gender"));
			}
			if (!fbUserData.isNull("link")) {
				ourFacebookUser.setProfileUrl(fbUserData.optString("link"));
			}
			if (!fbUserData.isNull("email")) {
				ourFacebookUser.setEmail(fbUserData.optString("email"));
			}
			if (!fbUserData.isNull("location")) {
				ourFacebookUser.setLocation(fbUserData.optJSONObject("location").optString("name"));
			}
			if (!fbUserData.isNull("picture")) {

				ourFacebookUser.setPicturBigUrl(fbUserData.optJSONObject("picture").optJSONObject("data").optString("url"));
			}

			return ourFacebookUser;
		}

		public GBUserFacebookProfile() {}

		public String getBirthday() {
			return birthday;
		}

		public String getEmail() {
			return email;
		}

		public String getGender() {
			return gender;
		}

		public String getId() {
			return id;
		}

		public String getLanguage() {
			return language;
		}

		public String getLocation() {
			return location;
		}

		public String getName() {
			return name;
		}

		public int getNbConnections() {
			return nbConnections;
		}

		public String getPicturBigUrl() {
			return picturBigUrl;
		}

		public String getProfileUrl() {
			return profileUrl;
		}

		public void setEmail(String mail) {
			email = mail;
		}

		public void setGender(String genderString) {
			gender = genderString;
		}

		public void setId(String idString) {
			id = idString;
		}

		public void setLanguage(String languageString) {
			language = languageString;
		}

		public void setLocation(String loc) {
			location = loc;
		}

		public void setName(String nameString) {
			name = nameString;
		}

		public void setOriginalJSONObj(JSONObject obj) {
			originalJSONObj = obj;
		}

		public void setPicturBigUrl(String picUrl) {
			picturBigUrl = picUrl;
		}

		public void setProfileUrl(String profUrl) {
			profileUrl = profUrl;
		}

	}

	private FacebookManager() {
		
		// A failure here is logged and swallowed, so the instance is still built;
		// FacebookSdk.isInitialized() then gates the later calls.
		try {
			FacebookSdk.sdkInitialize(GBApplication.getAppContext());
		} catch (Exception e) {
			GBLog.e(TAG, e.getMessage(), e);
		}
		
		this.callbackManager = CallbackManager.Factory.create();
	}

	/**
	 * Starts SDK app-event logging only when hasValidCredentials() holds.
	 */
	public void activateInstallTracker(Context c) {
		if(hasValidCredentials()) {
			AppEventsLogger.activateApp(GBApplication.getApplication());
		}
	}
	
	public final static FacebookManager getInstance() {
		if (instance == null) {
			instance = new FacebookManager();
		}

		return instance;
	}
	
	/**
	 * Requires both an initialised SDK and a Facebook app id resource that Utils.isStringValid
	 * accepts.
	 */
	public static boolean hasValidCredentials() {
		return FacebookSdk.isInitialized() && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook));
	}
	
	/**
	 * Adds the Settings switch, so sharing sign-in is offered only when it is not disabled.
	 */
	public static boolean hasValidCredentialsAndAuthEnabled() {
		return hasValidCredentials() && !Settings.getGbsettingsCompilationSharingAuthdisabled();
	}

	/**
	 * When the SDK is not initialised nothing happens and the callback is never called. Otherwise
	 * a previous session and currentLoginResult are dropped first. The callback goes into a field
	 * because the final result arrives later, from the Graph response.
	 */
	public void doLogin(Activity activity, final OnFacebookLoginCallback callback) {

		if (FacebookSdk.isInitialized()) {
			doLogout();
			
			onFacebookLoginCallback = callback;
			LoginManager.getInstance().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
				@Override
				public void onCancel() {
					GBLog.important(TAG, "On Facebook Login Cancelled.");
					if (onFacebookLoginCallback != null) {
						onFacebookLoginCallback.onCancelled();
					}
				}

				@Override
				public void onError(FacebookException e) {
					GBLog.important(TAG, "On Facebook Login Error: " + e.getMessage());

					if (onFacebookLoginCallback != null) {
						onFacebookLoginCallback.onFailed(e.getMessage());
					}
				}

				@Override
				public void onSuccess(LoginResult result) {
					GBLog.important(TAG, "On Facebook Login Success: " + result.toString());

					// Success is not reported to the caller here; the login result is kept and the
					// caller hears only after the profile request completes.
					requestMyUserAsync(result.getAccessToken());
					currentLoginResult = result;
				}
			});

			LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
		}
	}

	public void doLogout() {
		LoginManager.getInstance().logOut();
		currentLoginResult = null;
	}
	
	private void requestMyUserAsync(AccessToken accessToken) {
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {

				// A non-null object and no error are both needed. Otherwise onFailed receives the
				// Graph error message, or a fixed text when there is no error object.
				if (object != null && response.getError() == null) {
					GBUserFacebookProfile fbProfile = GBUserFacebookProfile.generateGBUserFacebookProfile(object);
					if (fbProfile != null && onFacebookLoginCallback != null) {
						onFacebookLoginCallback.onSuccessLogin(fbProfile);
					}
				}
				else {
					if (onFacebookLoginCallback != null) {
						onFacebookLoginCallback.onFailed(response.getError() != null ? response.getError().getErrorMessage() : "Graph Request failed");
					}
				}

				// Cleared after either outcome, so each login attempt delivers at most one result
				// from the profile request.
				onFacebookLoginCallback = null;
			}
		});

		Bundle parameters = new Bundle();
		// picture.type(large) makes the response carry the nested picture.data.url read by
		// generateGBUserFacebookProfile.
		parameters.putString("fields", "picture.type(large),id,name,link,gender,locale,location,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	public CallbackManager getCallbackManager() {
		return callbackManager;
	}
	
	/**
	 * Requires an SDK-held current profile and a login result from this manager's own flow;
	 * doLogout clears the latter, so an SDK profile alone does not count.
	 */
	public boolean isLoggedIn(){
		return FacebookSdk.isInitialized() && (Profile.getCurrentProfile() != null) && (currentLoginResult != null);
	}

	public interface OnFacebookLoginCallback {
		void onSuccessLogin(GBUserFacebookProfile fbProfile);

		void onCancelled();

		void onFailed(String msg);
	}

}
