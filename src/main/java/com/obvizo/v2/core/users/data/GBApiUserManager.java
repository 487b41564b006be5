/*
 * Abstract singleton base for user account requests: `instance()` builds one concrete manager, and
 * subclasses implement the network calls and report back through the listener interfaces. The
 * constructor registers a main-thread observer on a LiveData of login/logout events, then restores
 * the user from a disk cache and posts the matching state. The fields `mIsLoggedIn`, `mHasSkipped`
 * and `mShouldLogout` are shared with subclasses and changed through `putInLoggedInState` and
 * `putInLogoutState`. A 4XX failure in the background user fetch only sets `mShouldLogout`; a
 * later `manageShouldLogout` call turns it into `doLocalLogout`, which clears `GBAppUser`, the
 * cache files and cached module data.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.core.common.utils.MissingBridgeType;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.observables.UserStateChangeObservable;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import org.json.JSONObject;

/**
 * <p>Base class for user connexion custom API requests</p>
 *
 * <p>Some events from this manager are observable with {@link androidx.lifecycle.LiveData<UserEventType>}.<br />
 * Whenever the user gets logged in or out, an event is triggered and the UI can adjust.</p>
 *
 */
public abstract class GBApiUserManager {

    private static final String TAG = GBApiUserManager.class.getSimpleName();

    /**
     * Holds the single manager built lazily by `instance()`; it stays null until the first call.
     */
    protected static GBApiUserManager mInstance = null;

    /** User state info */
    protected boolean mShouldLogout = false;
    /**
     * Set by `putInLoggedInState` or by a successful cache restore, but `isLoggedIn()` does not
     * read it; that method asks `GBApiUserHelper` instead.
     */
    protected boolean mIsLoggedIn = false;
    /**
     * Cleared by both `putInLoggedInState` and `putInLogoutState`, so a skip only lasts until the
     * next login state change.
     */
    protected boolean mHasSkipped = false;

    /** Live data */
    protected MutableLiveData<GBApiUserHelper.UserEventType> mUserEvent;

    /** User cache */
    private DiskCache mUserCache;

    /**
     * Default constructor.
     */
    protected GBApiUserManager() {
        // Observe user up & down events
        mUserEvent = new MutableLiveData<GBApiUserHelper.UserEventType>();
        // Observe from main thread
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                // `observeForever` must be called on the main thread, which is why registration is
                // posted to the main looper instead of being done inline in a constructor that may
                // run on any thread.
                mUserEvent.observeForever(new UserStateChangeObservable());
            }
        });

        // Put in LOGGEDIN/LOGGEDOUT state
        mUserEvent.postValue((mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId()))
                ? GBApiUserHelper.UserEventType.LOGGEDIN
                : GBApiUserHelper.UserEventType.LOGGEDOUT);
        // `mIsLoggedIn` is still false at this point, so the post above always yields `LOGGEDOUT`.
        // `restoreGBUserFromCache` then posts the real state, and because `postValue` keeps only
        // the latest pending value, observers may see only that second event.
        mUserCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "user");
        // Must run after `mUserCache` is created, because restoring reads `userInfos.json` from
        // that cache.
        restoreGBUserFromCache();
    }

    // ==========
    // = STATIC =
    // ==========

    public static synchronized GBApiUserManager instance() {
        // Synchronized lazy creation, so concurrent first callers share one manager; later calls
        // return it without rechecking settings.
        if (mInstance == null) {
            // The commerce branch is taken only when `isCommerceAPI()` holds and the commerce
            // module also reports itself activated; every other case builds
            // `GBApiClassicUserManager`.
            if (isCommerceAPI() && GBCommerceModuleManager.getInstance().isModuleActivated()) {
                // The commerce bridge type is not available in this build: this path always throws
                MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance()
                        .getBridgeImplementation());
                throw null;
            } else {
                mInstance = new GBApiClassicUserManager();
            }
        }

        return mInstance;
    }

    /**
     * True either when the login type is `COMMERCE` or when a commerce bag section id is
     * configured, so a bag section alone is enough even with another login type.
     */
    public static boolean isCommerceAPI() {
        return Settings.getGbsettingsLoginType() == UserApiType.COMMERCE
                || Utils.isStringValid(Settings.getSectionIdForModule(ModuleType.COMMERCE_BAG));
    }

    // =======
    // = DAO =
    // =======

    /** Interface to support user info result callback */
    public interface GBApiUserResponseListener {
        /**
         * Both callbacks get the full response, so callers can inspect `httpCode`, as
         * `doGetuserAsynchronously` does with `is4XX()`.
         */
        public void onRequestSuccess(GBUserAPIResponse response);
        public void onRequestFailed(GBUserAPIResponse response);
    }

    /** Interface to support social login user info result callback */
    public interface GBSocialLoginApiUserListener {
        public void onSocialRequestSuccess(boolean isNewUser);
        public void onSocialRequestFailed();
    }

    /** Interface to support user request result callback */
    public interface GBApiUserListener {
        public void onRequestSuccess();
        public void onRequestFailed(String errorMessage);
    }

    /** Response of a user API request */
    public static class GBUserAPIResponse {

        /** The response string containing the data. */
        public String response = null;

        /** The HTTP code corresponding to the response. */
        public int httpCode = -1;

        /**
         * Example: 404 gives true, while 500 and the default -1 (no HTTP code recorded) give
         * false.
         */
        public boolean is4XX() {
            return httpCode >= 400 && httpCode < 500;
        }

    }

    // ==========
    // = PUBLIC =
    // ==========

    public abstract void showAndManageForgotPasswordDialog(final Context context);
    public abstract void doIsAvailable(Context context, String login, GBApiUserListener listener);
    public abstract void doInternCreate(Context context, String fname, String lname, String email, final GBApiUserListener listener);
    public abstract void doInternCreateWithAttribs(Context context, String fname, String lname, String email, JSONObject attribs, String login, String password, String confirmpassword, final GBApiUserListener listener);
    public abstract void doInternLogin(Context context, String login, String password, GBApiUserListener listener);
    public abstract void doTwitterLogin(Context context, GBApiUserListener listener);
    public abstract void doFacebookSocialLogin(Context context, GBApiUserListener listener, FacebookManager.GBUserFacebookProfile profile);
    public abstract void doSocialLoginWithMandatoryFieldsSecondStep(Context context, String login, String password, String confirmpassword, JSONObject attribs, String socialInvite, final GBApiUserListener listener);
    public abstract void doFacebookSocialLoginWithMandatoryFields(Context context, GBSocialLoginApiUserListener listener, FacebookManager.GBUserFacebookProfile profile);
    public abstract void doTwitterSocialLoginWithMandatoryFields(Context context, GBSocialLoginApiUserListener listener);
    public abstract void doUpdateUserAndUpdatePhoto(Context context, String jsonString, String imagePath, String photoName, JSONObject postParams, JSONObject photoData, String token, final GBApiUserListener listener);
    public abstract void doSaveProfileSettings(Context context, String settingsString, String token, final GBApiUserListener listener);
    public abstract void doForgotPassword(Context context, String email, final GBApiUserListener listener);
    public abstract void doUpdatePassword(Context context, String oldpassword, String newpassword, final GBApiUserListener listener);
    public abstract void doLogout(Context context, GBApiUserListener listener);
    public abstract void doDelete(Context context, GBApiUserListener listener);
    /**
     * Used by `doGetuserAsynchronously`, whose failure handler depends on the response carrying
     * its HTTP code.
     */
    public abstract void doGetuserAsync(GBApiUserResponseListener listener);
    /* returns the user data response with its HTTP code*/
    public abstract GBUserAPIResponse doGetUserAndGetError();
    /* returns true if a user should be fetched*/
    protected abstract boolean shouldGetUser();
    /**
     * Called only from the background thread of `doUpdateGeolocAsync`, which discards the returned
     * string.
     */
    protected abstract String doUpdateGeoloc();

    /**
     * Purely local: the server is not contacted. The user object is reset first, so the
     * `LOGGEDOUT` event is posted before the cache files and module caches are cleared.
     */
    public synchronized void doLocalLogout() {
        GBAppUser.instance().resetUser();
        putInLogoutState();
        removeUserAndAssociatedDataFromCache();

        // Logout tracking is sent only when the external stats module is activated, since its
        // bridge is cast without a type check.
        if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
            ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogout();
        }
    }

    /** ASYNCHRONOUSLY GET USER */
    public void doGetuserAsynchronously(){
        // Nothing is requested when the subclass says no fetch is needed. The call goes through
        // `instance()`, which is normally this same singleton.
        if (shouldGetUser())
          instance().doGetuserAsync(new GBApiUserResponseListener() {
            @Override
            public void onRequestSuccess(GBUserAPIResponse response) {
            }

            @Override
            public void onRequestFailed(GBUserAPIResponse response) {
                // Only client errors mark the user for logout; 5XX errors and responses without a
                // code (-1) keep the session. Logout is deferred until `manageShouldLogout` runs.
                if (response.is4XX()) {
                    mShouldLogout = true;
                }
            }
        });
    }

    public void doUpdateGeolocAsync() {
        // Anonymous users never trigger a geolocation update; the check uses the helper's login
        // state.
        if (!isLoggedIn()) {
            return;
        }
        // `doInBackground` runs `doUpdateGeoloc` off the main thread. The empty pre- and
        // post-execute hooks mean no UI feedback is given.
        AsyncTask<Void, Void, String> updateGeoloc = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                return doUpdateGeoloc();
            }

            @Override
            protected void onPostExecute(String result) {
                // Do nothing
            }
        };

        updateGeoloc.execute();
    }

    public void manageShouldLogout() {
        // Consumes the flag set by a 4XX user fetch. Resetting it after logout keeps repeated
        // calls from logging out again.
        if (mShouldLogout) {
            doLocalLogout();
            mShouldLogout = false;
        }
    }

    public boolean showRootLoginView() {
        return GBApiUserHelper.INSTANCE.showRootLoginView();
    }

    public boolean showLoginViewForSection(String sectionId) {
        return GBApiUserHelper.INSTANCE.showLoginViewForSection(sectionId);
    }

    public boolean showUnauthorizedScreen(String message) {
        return GBApiUserHelper.INSTANCE.showUnauthorizedScreen(message);
    }

    /**
     * Reports `GBApiUserHelper` state, not `mIsLoggedIn`; code that sets only the field here will
     * not change this result.
     */
    public boolean isLoggedIn() {
        return GBApiUserHelper.INSTANCE.isLoggedIn();
    }

    public boolean hasSkipped() {
        return mHasSkipped;
    }

    public void setHasSkipped(boolean hasSkipped) {
        mHasSkipped = hasSkipped;
    }

    public String getLastValidLogin() {
        return GBApiUserHelper.INSTANCE.getLastValidLogin();
    }

    public long getLastRefreshUserTime() {
        return GBApiUserHelper.INSTANCE.getLastRefreshUserTime();
    }

    public LiveData getUserEventLiveData() {
        return GBApiUserHelper.INSTANCE.getUserEventLiveData();
    }

    // ===========
    // = PRIVATE =
    // ===========

    protected void putInLoggedInState() {
        mHasSkipped = false; // Switched to logged in state, so user can no longer be skipped
        // Together with the event below, this must follow a successful login so observers and
        // `mIsLoggedIn` agree.
        mIsLoggedIn = true;
        // `postValue` may be called from any thread; observers receive the event later on the main
        // thread.
        mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDIN);
    }

    protected void putInLogoutState() {
        // A logout also clears the skip flag, matching `putInLoggedInState`.
        mHasSkipped = false;
        mIsLoggedIn = false;
        mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDOUT);
    }

    protected String getErrorString() {
        return Languages.getErrorTitle();
    }

    protected void saveUserInCache() {
        // Persists the JSON currently backing `GBAppUser`. `getJsonString` calls `toString` on
        // that object, so a user must have been loaded from JSON first.
        mUserCache.saveText(GBAppUser.instance().getJsonString(), "userInfos.json");
    }

    private void removeUserAndAssociatedDataFromCache() {
        // User
        mUserCache.saveText("", "userInfos.json");
        mUserCache.saveText("", "jwt.txt");

        // Associated data
        if (Settings.isModulePresent(ModuleType.CHAT)) {
            GBChatApiManager.instance().flushChatCache();
        }

        if (Settings.isModulePresent(ModuleType.LOYALTY)) {
            LoyaltyManager.instance().clearCache(GBApplication.getAppContext());
        }

        if (Settings.isModulePresent(ModuleType.COUPONING)) {
            GBCouponingApiManager.getInstance(GBApplication.getAppContext()).clearCache();
        }
    }

    private void restoreGBUserFromCache() {
        try {
            String userInfosJsonStr = mUserCache.getText("userInfos.json");
            if (Utils.isStringValid(userInfosJsonStr)) {
                // Any parse or refresh exception jumps to the catch block. The state event below
                // is still posted, reflecting whatever `mIsLoggedIn` holds.
                JSONObject userInfosJson = new JSONObject(userInfosJsonStr);
                GBAppUser.instance().refreshUserFromJson(userInfosJson);

                // Cached JSON that yields no valid user of any kind is discarded by resetting the
                // user, leaving `mIsLoggedIn` false.
                if (GBAppUser.instance().isValid()) {
                    mIsLoggedIn = true;
                } else {
                    GBAppUser.instance().resetUser();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        // Refresh user state
        mUserEvent.postValue((mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId()))
                ? GBApiUserHelper.UserEventType.LOGGEDIN
                : GBApiUserHelper.UserEventType.LOGGEDOUT);
    }

    // ==========
    // = HELPER =
    // ==========

    protected void showMessage(String message) {
        // Trying to avoid showing placeholder messages.
        if(message.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED"))
            return;
        // Uses the application context, so a toast can be shown without an activity.
        Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void refreshUserWithJson(JSONObject object)
    {
        // This call first compares the new JSON against the previous one (posting an update event
        // on change) and then replaces the user. The refreshed data is then written to disk, and
        // the login and refresh time are recorded in `GBApiUserHelper`.
        GBAppUser.instance().refreshUserFromJson(object);
        saveUserInCache();
        // For a classic user this is the classic login; otherwise it is the email, which may be
        // null.
        setLastValidLogin(GBAppUser.instance().getLogin());
        setLastRefreshUserTimeToNow();
    }

    private void setLastRefreshUserTimeToNow() {
        GBApiUserHelper.INSTANCE.setLastRefreshUserTimeToNow();
    }

    private void setLastValidLogin(String login) {
        GBApiUserHelper.INSTANCE.setLastValidLogin(login);
    }

}
