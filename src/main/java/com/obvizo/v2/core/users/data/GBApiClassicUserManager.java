/*
 * Implements the account operations of the classic user API: password, Facebook, Twitter and Apple
 * login, sign-up, logout, deletion, profile, password, photo and geolocation updates, email
 * availability checks and password recovery. Each operation posts to the user service and treats a
 * JSON reply as success only when its "stat" field is "ok"; otherwise the reply's "error" object
 * becomes a localized message. UI-facing methods run the request in an AsyncTask whose background
 * step returns null for success or a message for failure, and onPostExecute then shows the message
 * and calls the listener. Successful logins store the returned user, an RSA-encrypted last secret
 * and the login token in shared preferences before switching to the logged-in state on the main
 * thread. A 403 on requests made for a logged-in user triggers a local logout through
 * handleHttpRequestFail.
 */
package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The operations share one template: a non-cancelable progress dialog, a request in doInBackground
 * that returns null or a message, and onPostExecute that dismisses the dialog and picks the
 * listener callback. onPostExecute only tests the result with Utils.isStringValid, so any value
 * that method rejects, such as null, counts as success. Keep that null-or-message contract when
 * adding operations, or failures will be reported as successes.
 */
public class GBApiClassicUserManager extends GBApiUserManager {

    private static final String TAG = "GBApiClassicUserManager";

    /**
     * Protected, so code outside the package and subclasses cannot construct it directly; callers
     * obtain the shared object through instance(), which casts the base class's stored instance.
     */
    protected GBApiClassicUserManager() {
        super();
    }



    /** Create the localized error message
     */
    private String createLocalizedErrorMessage(JSONObject error) {

        // The error object is null when the reply had no "error" object or it could not be read
        // (see getErrorJson), and the generic error string is used then. The hidden message is
        // only written to the log and never reaches the user.
        if (error != null) {
            GBLog.e(TAG, "hidden message: " +  error.optString("hiddenMessage", "no hidden mmessage"));
            // optString yields an empty string when "jsonCode" is absent. A reply error of
            // {"defaultMessage":"Bad"} therefore takes the default branch with an empty key, and
            // the lookup falls back to "Bad".
            String jsonCode = error.optString("jsonCode");
           switch (jsonCode) {
                // This one code is returned untranslated, so the caller receives the raw key as
                // its error string. The onPostExecute handlers in this class pass it unchanged to
                // showMessage and to the listener's failure callback.
                case "GB_TXT_USER_DO_NEEDED":
                    return jsonCode;
                default:
                    // Other codes go through the language table. For example,
                    // {"jsonCode":"X","defaultMessage":""} resolves to the table's text for X,
                    // with getErrorString() as the fallback because the empty default is replaced
                    // in getLocalizedMessage.
                    return getLocalizedMessage(error.optString("jsonCode"), error.optString("defaultMessage"));
            }

        } else {
            return getErrorString();
        }
    }


    /**
     * Uploads the profile photo synchronously
     * @return true if the photo has been updated
     */
    private boolean doSynchronousUpdatePhoto(String base64Photo) {
        // Runs on the calling thread and blocks until the upload finishes. It is called from the
        // doInBackground steps of doInternCreateWithAttribs and
        // doSocialLoginWithMandatoryFieldsSecondStep, both after refreshUserWithJson has stored
        // the new user, so getUserId() already returns that account's id.
        try {
            HttpResult httpResult = GBNetworkManager.instance().post(
                    CommonConstants.SERVICES_URL + "/userapi/user/updatePhoto",
                    GBApiUserClassicRequestUtils.getHttpParamsForUpdatephotoWithBase64(GBAppUser.instance().getUserId(), base64Photo),
                    GBApiUserClassicRequestUtils.getHeaders(),
                    20000);

            // A 2XX status alone is not success. The body's "stat" field must also read "ok", so a
            // 200 whose body says "ko" still returns false.
            if (httpResult.is2XX()) {
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    // An unreadable or non-JSON body is replaced by a minimal {"stat":"ko"}
                    // object, so the checks below take the failure branch instead of throwing.
                    // Every request in this class uses this substitution.
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // getString throws when "stat" is missing. The catch below logs that, and
                    // control then falls to the final return false.
                    if ("ok".contentEquals(json.getString("stat"))) {
                        // The server may omit "url". The upload still counts as successful, and
                        // the stored profile picture URL is left as it was.
                        if (json.has("url")) {
                            GBAppUser.instance().getClassicUser().setProfilePictureUrl(json.getString("url"));
                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // After this log line the method leaves the 2XX branch and returns false at
                    // the end, so a malformed success reply is treated as a failed upload.
                    GBLog.e(TAG, "error while parsing json while updating photo", e);
                }
            } else {
                // A 403 while logged in logs the user out locally before the body is read; see
                // handleHttpRequestFail.
                handleHttpRequestFail(httpResult);
                GBLog.w(TAG, "Impossible to do update photo");
                JSONObject json;
                try {
                    // The error body is read here only for the log. The method returns false
                    // whatever it contains, so any server message for a photo failure is not
                    // shown.
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return false;
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return false;
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "error while parsing json while updating photo", e);
        }
        return false;
    }


    /**
     * Updates the login of the user synchronously
     * @return null on success, the error message otherwise
     */
    private String doUpdateLoginRequestSync(String newLogin) {
        // Follows the same request-and-parse flow as the photo upload but returns a message
        // instead of a boolean: null on success, otherwise a localized or generic message.
        // doSaveProfileSettings uses that value to decide whether to send its second request.
        try {
            HttpResult httpResult = GBNetworkManager.instance().post(
                    CommonConstants.SERVICES_URL + "/userapi/user/updateLogin",
                    GBApiUserClassicRequestUtils.getHttpParamsForUpdatelogin(GBAppUser.instance().getUserId(), newLogin),
                    GBApiUserClassicRequestUtils.getHeaders(),
                    -1);

            if (httpResult.is2XX()) {
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        // The reply carries the updated user, which replaces the local copy so the
                        // new login is visible without a separate getUser call. If "user" is
                        // missing, getJSONObject throws and the method ends with the generic error
                        // string, even though the server reported "ok".
                        refreshUserWithJson(json.getJSONObject("user"));
                        return null;
                    } else {
                        // getErrorJson returns null when there is no "error" object, and
                        // createLocalizedErrorMessage turns that null into the generic error
                        // string.
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doLogout", e);
                }
            } else {
                // A 403 here logs the user out locally. The message for the failed login change is
                // still built from the body and returned.
                handleHttpRequestFail(httpResult);
                GBLog.w(TAG, "Impossible to do logout");
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    // A non-2XX reply can still carry a server message. For example, a 400 whose
                    // body is {"error":{"jsonCode":"K"}} yields the localized text for K rather
                    // than the generic string.
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doLogout ", e);
        }
        // Reached when post() or stream reading throws, or when parsing a 2XX body throws. Both
        // cases return the generic error string.
        return getErrorString();
    }


    /**
     * Updates the "allow contact" setting of the user synchronously
     * @return null on success, the error message otherwise
     */
    private String doUpdateUserForAllowContact(String allowUsersToContactMe) {
        // Sends only the allow-contact value to the same update endpoint that
        // doUpdateUserAndUpdatePhoto uses. On success the returned user replaces the local copy.
        try {
            HttpResult httpResult = GBNetworkManager.instance().post(
                    CommonConstants.SERVICES_URL + "/userapi/user/updateUser",
                    GBApiUserClassicRequestUtils.getHttpParamsForAllowcontactUpdate(GBAppUser.instance().getUserId(), allowUsersToContactMe),
                    GBApiUserClassicRequestUtils.getHeaders(),
                    -1);

            if (httpResult.is2XX()) {
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        // As in the login update, an "ok" reply without a "user" object throws
                        // here and the method returns the generic error string.
                        refreshUserWithJson(json.getJSONObject("user"));
                        return null;
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
                }
            } else {
                // A 403 while logged in ends the local session here, before the error message is
                // returned to doSaveProfileSettings.
                handleHttpRequestFail(httpResult);
                GBLog.w(TAG, "Impossible to do create");
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
        }
        // This fallback covers network exceptions and a 2XX body whose "stat" or "user" could not
        // be read.
        return getErrorString();
    }


    /**
     * Extracts the nested "error" object from a reply. It returns null when the key is absent, or
     * when the value is not an object, because getJSONObject then throws and the exception is only
     * logged. Callers pass the result straight to createLocalizedErrorMessage, which handles null.
     */
    private JSONObject getErrorJson(JSONObject jsonObject) {
        try {

            // has() only checks for the key, so a value such as "error":"text" passes this test
            // and fails in getJSONObject.
            if ( jsonObject.has("error")) {
                return jsonObject.getJSONObject("error");
            }

        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        return null;
    }


    /**
     * Resolves a server error code through the language table. A default message that
     * Utils.isStringValid rejects is first replaced by the generic error string, so the lookup
     * always has a fallback.
     */
    private String getLocalizedMessage(String key, String defaultString) {
        if (!Utils.isStringValid(defaultString)) {
            defaultString = getErrorString();
        }

        return Languages.getLanguageByKey(key, defaultString);
    }

    /**
     * Checks if a LoginSession has expired
     * @return true if a LoginSession has expired
     */
    private boolean hasSessionExpired() {
        long now = System.currentTimeMillis();
        // Compares the time since the last user refresh with the configured session length, which
        // is multiplied by 3,600,000, the number of milliseconds in an hour. With a setting of 24
        // the limit is 86,400,000 ms: a refresh 25 hours ago counts as expired, and one exactly 24
        // hours ago does not, because the test is strictly greater. The long literal keeps the
        // product in 64-bit arithmetic.
        return (now - getLastRefreshUserTime()) > Settings.getGbsettingsLoginSessiontime() * 3600000L;
    }



    /**
     * Static and synchronized. It returns the base class's singleton typed as this class, so
     * callers can reach methods that exist only here.
     */
    public static synchronized GBApiClassicUserManager instance() {
        // The base accessor is called first and its result checked. The mInstance field is then
        // cast, which relies on that accessor returning the object held in mInstance.
        if (GBApiUserManager.instance() instanceof GBApiClassicUserManager) {
            return (GBApiClassicUserManager) GBApiUserManager.mInstance;
        } else {
            // Any other implementation in place is treated as a programming error, so an unchecked
            // exception is thrown instead of returning null.
            throw new IllegalStateException("The instance of the current api is not GBApiClassicUserManager");
        }
    }


    /**
     * Stores the server's login token in the sandbox-prefixed preferences file under "loginToken".
     * doLocalLogout passes an empty string here to clear it.
     */
    private void setLoginToken(String loginToken) {
        SharedPreferences sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEditor = sharedPreferences.edit();
        tokenEditor.putString("loginToken", loginToken);
        // commit() writes synchronously and returns only after the value is persisted; apply()
        // would return before the write.
        tokenEditor.commit();
    }


    /**
     * Returns the json as a string without its login token, so that it can be logged
     */
    private String withoutLoginToken(JSONObject json) {
        try {
            // Works on a copy made by serializing and reparsing, so removing the token leaves the
            // caller's object intact; callers still read "loginToken" from it afterwards.
            JSONObject copy = new JSONObject(json.toString());
            copy.remove("loginToken");
            return copy.toString();
        } catch (JSONException e) {
            // If reparsing fails, an empty string is returned, so nothing from the reply reaches
            // the log.
            return "";
        }
    }


    /**
     * Unlike the other login methods, this one shows no progress dialog and does not use its
     * context; the caller builds the post parameters and they are sent as given. On success it
     * also writes the server's needUpdate flag into the supplied LiveData before the listener is
     * told.
     */
    public  void doAppleLoginWithState(final Context context, final Map postParams, final GBApiUserListener apiUserListener, MutableLiveData needsUpdateLiveData) {
       AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            // Set in doInBackground and read in onPostExecute. AsyncTask delivers the result on
            // the main thread after the background step completes, so the value written there is
            // visible.
            boolean needUpdate = false;

            @Override
            protected String doInBackground(Void... voids) {
                // A null parameter map sends nothing and ends with the generic error message.
                if (postParams != null) {
                    try {
                        // Uses the two-argument post, without the header set and timeout argument
                        // passed by the requests made for a logged-in user.
                        HttpResult httpResult = GBNetworkManager.instance().post(
                                CommonConstants.SERVICES_URL + "/userapi/user/loginWithState",
                                postParams);

                        if (httpResult.is2XX()) {
                            JSONObject json;
                            try {
                                String response = Utils.getTextFromStream(httpResult.getDownloadStream());
                                // Logs the raw reply with the token removed. If the response is
                                // not valid JSON, the JSONObject built for logging throws inside
                                // this try, and the fallback object is used.
                                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - response: " + (response != null ? withoutLoginToken(new JSONObject(response)) : "{empty}"));
                                json = new JSONObject(response);
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, withoutLoginToken(json));
                                if ("ok".contentEquals(json.getString("stat"))) {
                                    // The user object is read once and reused below for the
                                    // attribs check. A reply without "user" throws before any
                                    // state is saved.
                                    JSONObject userJson = json.getJSONObject("user");

                                    // Order matters: the user is stored first, then an empty
                                    // secret replaces any stored password, then the token is
                                    // saved, and only after that does
                                    // StatsManager.updateUserV1PushToken() run with the new user
                                    // in place.
                                    refreshUserWithJson(userJson);
                                    setLastValidSecret("");
                                    setLoginToken(json.optString("loginToken", ""));
                                    StatsManager.updateUserV1PushToken();

                                    // needUpdate stays false unless the user has an "attribs"
                                    // object with needUpdate set to true. If "attribs" exists but
                                    // is not an object, the exception goes to the catch below, and
                                    // the call reports the generic error even though the user and
                                    // token are already saved.
                                    if (userJson.has("attribs")) {
                                        JSONObject attribs = userJson.getJSONObject("attribs");
                                        needUpdate = attribs.optBoolean("needUpdate", false);
                                    }

                                    return null;
                                } else {
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            }
                        } else {
                            // Unlike the requests made for a logged-in user, this failure branch
                            // does not call handleHttpRequestFail.
                            GBLog.w(TAG, "Impossible to do create");
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                    }
                }
                // Every path that did not return earlier ends here with the generic error: null
                // parameters, a thrown request, or a parse failure on a 2XX body.
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                if (!Utils.isStringValid(error)) {
                    // A null result means success. The LiveData is set on the main thread, where
                    // setValue must be called, and before the listener runs, so observers already
                    // have the flag.
                    needsUpdateLiveData.setValue(needUpdate);
                    // The logged-in state is entered only after the background step has stored the
                    // user and token.
                    putInLoggedInState();

                    // Login analytics are sent only when the external statistics module is active,
                    // tagged with the APPLE method name.
                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogin(StatsManager.LoginOrSignupMethod.APPLE.valueName);
                    }

                    apiUserListener.onRequestSuccess();
                } else {
                    // On failure the message is shown to the user and the same text goes to the
                    // listener.
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        task.execute();
    }



    @Override
    public void doDelete(Context context, final GBApiUserListener apiUserListener) {
        // A logged-out user makes this return at once without calling the listener, so callers
        // must not wait for a callback in that case.
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        // The dialog cannot be dismissed by the user. onPostExecute dismisses it on every outcome,
        // so each doInBackground path must return normally.
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The user id arrives as params[0] from execute(), so it is the id that was
                    // current when the task started.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/deleteUser",
                            GBApiUserClassicRequestUtils.getHttpParamsForDelete(params[0]),
                            GBApiUserClassicRequestUtils.getHeaders(),
                            -1);

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            // On an "ok" reply the local user is reset and the logout state
                            // entered from the background thread. onPostExecute then calls
                            // doLocalLogout as well, which also clears the stored login token.
                            if ("ok".contentEquals(json.getString("stat"))) {
                                GBAppUser.instance().resetUser();
                                putInLogoutState();
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doDelete", e);
                        }
                    } else {
                        // A 403 for a logged-in user logs out here, even though the deletion
                        // itself failed.
                        handleHttpRequestFail(httpResult);
                        GBLog.w(TAG, "Impossible to do delete");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doDelete ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    // Runs only after a successful deletion. A failed deletion leaves the user
                    // logged in, apart from a 403 handled above.
                    doLocalLogout();
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        // The id is read here, on the calling thread, before any state changes.
        task.execute(GBAppUser.instance().getUserId());
    }



    @Override
    public void doFacebookSocialLogin(Context context, final GBApiUserListener apiUserListener, final FacebookManager.GBUserFacebookProfile gbUserFacebookProfile) {
        // Sends the Facebook profile to the social login endpoint. The flow matches the password
        // login, except that the stored secret is empty and analytics use the FACEBOOK method
        // name.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // A null profile sends nothing and ends with the generic error through the usual
                // failure path, so the dialog still closes and the listener still hears of the
                // failure.
                if (gbUserFacebookProfile != null) {
                    try {
                        HttpResult httpResult = GBNetworkManager.instance().post(
                                CommonConstants.SERVICES_URL + "/userapi/user/socialLogin",
                                GBApiUserClassicRequestUtils.getHttpParamsForFacebookLogin(gbUserFacebookProfile));

                        if (httpResult.is2XX()) {
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, withoutLoginToken(json));
                                if ("ok".contentEquals(json.getString("stat"))) {

                                    refreshUserWithJson(json.getJSONObject("user"));
                                    // An empty secret overwrites any password stored by an earlier
                                    // password login.
                                    setLastValidSecret("");
                                    setLoginToken(json.optString("loginToken", ""));
                                    StatsManager.updateUserV1PushToken();

                                    return null;
                                } else {
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            }
                        } else {
                            GBLog.w(TAG, "Impossible to do create");
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                    }
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    // Entered only when doInBackground returned null, that is after the user and
                    // token were stored.
                    putInLoggedInState();

                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogin(StatsManager.LoginOrSignupMethod.FACEBOOK.valueName);
                    }

                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        task.execute();
    }



    /**
     * Goes through the endpoint that also handles mandatory profile fields. Besides the plain
     * social login steps, it reads needUpdate from the returned user's attribs and passes it to
     * onSocialRequestSuccess. This listener type's failure callback takes no message.
     */
    @Override
    public void doFacebookSocialLoginWithMandatoryFields(Context context, final GBSocialLoginApiUserListener apiUserListener, final FacebookManager.GBUserFacebookProfile gbUserFacebookProfile) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            // Written in doInBackground and read in onPostExecute on the main thread after the
            // background step has finished.
            boolean needUpdate = false;

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                if (gbUserFacebookProfile != null) {
                    try {
                        HttpResult httpResult = GBNetworkManager.instance().post(
                                CommonConstants.SERVICES_URL + "/userapi/user/processSocialLoginWithMandatoryFields",
                                GBApiUserClassicRequestUtils.getHttpParamsForFacebookLogin(gbUserFacebookProfile));

                        if (httpResult.is2XX()) {
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, withoutLoginToken(json));
                                if ("ok".contentEquals(json.getString("stat"))) {
                                    JSONObject userJson = json.getJSONObject("user");

                                    refreshUserWithJson(userJson);
                                    setLastValidSecret("");
                                    setLoginToken(json.optString("loginToken", ""));
                                    StatsManager.updateUserV1PushToken();

                                    // If "attribs" is present but not an object, getJSONObject
                                    // throws. The catch then logs it and the method returns the
                                    // generic error, although the user and token are already
                                    // stored.
                                    if (userJson.has("attribs")) {
                                        JSONObject attribs = userJson.getJSONObject("attribs");
                                        needUpdate = attribs.optBoolean("needUpdate", false);
                                    }

                                    return null;
                                } else {
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            }
                        } else {
                            GBLog.w(TAG, "Impossible to do create");
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                    }
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();

                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogin(StatsManager.LoginOrSignupMethod.FACEBOOK.valueName);
                    }

                    // needUpdate is false unless the reply's user attribs set it to true.
                    apiUserListener.onSocialRequestSuccess(needUpdate);
                } else {
                    showMessage(error);
                    // The listener gets no text; the message is only shown on screen.
                    apiUserListener.onSocialRequestFailed();
                }
            }
        };
        task.execute();
    }


    /**
     * Requests a password reset for the given email. This implementation never calls the listener,
     * because onPostExecute only shows a message. A null listener, as passed by
     * showAndManageForgotPasswordDialog, is therefore accepted.
     */
    @Override
    public void doForgotPassword(Context context, String email, final GBApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Sent without the logged-in header set, and a failed status does not go
                    // through handleHttpRequestFail.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/forgot",
                            GBApiUserClassicRequestUtils.getHttpParamsForForgotpassword(params[0]));

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                // Success changes no local state; only the confirmation message
                                // follows.
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        }
                    } else {
                        GBLog.w(TAG, "Impossible to do forgot");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    // Success shows a localized notice that an email with the password will be
                    // sent.
                    showMessage(Languages.getEmailWithPasswordWillBeSent());
                } else {
                    showMessage(error);
                }
            }
        };
        // The email reaches doInBackground as params[0].
        task.execute(email);
    }


    @Override
    public GBUserAPIResponse doGetUserAndGetError() {
        // Runs synchronously on the caller's thread; doGetuserAsync calls it from a background
        // task. The response starts as the generic error and is overwritten only by the outcomes
        // below. If post() itself throws, that message stays and httpCode is never assigned here.
        GBUserAPIResponse result = new GBUserAPIResponse();
        result.response=getErrorString();
        try {
            HttpResult httpResult = GBNetworkManager.instance().post(
                    CommonConstants.SERVICES_URL + "/userapi/user/getUser",
                    GBApiUserClassicRequestUtils.getHttpParamsForGetuser(GBAppUser.instance().getUserId()),
                    GBApiUserClassicRequestUtils.getHeaders(),
                    -1);

            // The status is copied before any branching so callers can inspect it on failure too.
            result.httpCode = httpResult.getHTTPCode();

            if (httpResult.is2XX()) {
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        // On success the local user is refreshed and the response cleared to null,
                        // which doGetuserAsync treats as success.
                        refreshUserWithJson(json.getJSONObject("user"));
                        result.response = null;
                        return result;
                    } else {
                        result.response = createLocalizedErrorMessage(getErrorJson(json));
                        return result;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doLogout", e);
                }
            } else {
                // A 403 for a logged-in user is handled inside handleHttpRequestFail. When that
                // did not log out and is4XX() is true for the status, a local logout happens here
                // as well, so either check can end the session.
                if (!handleHttpRequestFail(httpResult)) {
                    if (httpResult.is4XX()) {
                        doLocalLogout();
                    }
                }
                // After any logout the body is still parsed, so the caller gets the server's
                // message alongside the status.
                GBLog.w(TAG, "Impossible to getUser");
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    result.response = createLocalizedErrorMessage(getErrorJson(json));
                    return result;
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    // A parse failure here returns the result still holding the generic message.
                    return result;
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doLogout ", e);
        }


        return result;
    }


    @Override
    public void doGetuserAsync(final GBApiUserResponseListener apiUserListener) {
        // Returns without calling the listener when no refresh is due: an invalid user, an
        // unexpired session, or offline with keep-logged-in-without-connection enabled; see
        // shouldGetUser.
        if (!shouldGetUser()) {
            return;
        }
        AsyncTask<String, Void, GBApiUserManager.GBUserAPIResponse> task = new AsyncTask<String, Void, GBApiUserManager.GBUserAPIResponse>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected GBUserAPIResponse doInBackground(String... params) {
                // Delegates to the synchronous request, so both entry points share its logout and
                // error handling.
                return doGetUserAndGetError();
            }

            @Override
            protected void onPostExecute(GBApiUserManager.GBUserAPIResponse result) {
                // The whole response, including httpCode, goes to the listener on both outcomes.
                if (!Utils.isStringValid(result.response)) {
                    apiUserListener.onRequestSuccess(result);
                } else {
                    apiUserListener.onRequestFailed(result);
                }
            }
        };
        task.execute();
    }

    @Override
    public void doInternCreate(Context context, String name, String email, String password, final GBApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Parameters arrive in execute order (email, password, name), so params[1] is
                    // the password.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/create",
                            GBApiUserClassicRequestUtils.getHttpParamsForCreate(params[0], params[1], params[2]));

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, withoutLoginToken(json));
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // The password used at sign-up is stored RSA-encrypted as the last
                                // valid secret.
                                setLastValidSecret(params[1]);
                                setLoginToken(json.optString("loginToken", ""));
                                StatsManager.updateUserV1PushToken();
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        }
                    } else {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();

                    // Sign-up uses trackSignUp, whereas the login paths use trackLogin; both use
                    // the STANDARD method name for this path.
                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackSignUp(StatsManager.LoginOrSignupMethod.STANDARD.valueName);
                    }

                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        // This order fixes the params indices read in doInBackground. Reordering it would send
        // values to the wrong request fields and store the wrong value as the secret.
        task.execute(email, password, name);
    }




    /**
     * Sign-up with extra profile fields. The photo, if given, is uploaded by a second request
     * after the account exists, because doSynchronousUpdatePhoto sends the stored user's id.
     */
    @Override
    public void doInternCreateWithAttribs(Context context, final String name, final String email,final String password,
                                          final JSONObject attribs, final String base64AppPhoto, final String description, final String geoLocationAddress, final GBApiUserListener apiUserListener) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/create",
                            GBApiUserClassicRequestUtils.getHttpParamsForCreateWithAttribs(email,password,name,description,geoLocationAddress,attribs));

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, withoutLoginToken(json));
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // Here the captured password argument is used directly, since this
                                // task receives no execute parameters.
                                setLastValidSecret(password);
                                setLoginToken(json.optString("loginToken", ""));
                                StatsManager.updateUserV1PushToken();
                                // A failed photo upload is ignored because
                                // doSynchronousUpdatePhoto's result is not checked, so the sign-up
                                // still succeeds without the picture.
                                if (Utils.isStringValid(base64AppPhoto)) {
                                    doSynchronousUpdatePhoto(base64AppPhoto);
                                }
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        }
                    } else {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();

                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackSignUp(StatsManager.LoginOrSignupMethod.STANDARD.valueName);
                    }

                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        task.execute();
    }



    @Override
    public void doInternLogin(Context context, String email, String password, final GBApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Email and password login. On an "ok" reply the same storage steps as sign-up
                    // run, with params[1] being the password.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/login",
                            GBApiUserClassicRequestUtils.getHttpParamsForLogin(params[0], params[1]));

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, withoutLoginToken(json));
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // Only a successful login stores the secret, so a failed attempt
                                // keeps the earlier one.
                                setLastValidSecret(params[1]);
                                setLoginToken(json.optString("loginToken", ""));
                                StatsManager.updateUserV1PushToken();
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        }
                    } else {
                        // Unlike the requests made for a logged-in user, a failed login does not
                        // call handleHttpRequestFail.
                        GBLog.w(TAG, "Impossible to do login");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();

                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogin(StatsManager.LoginOrSignupMethod.STANDARD.valueName);
                    }

                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        // The execute order (email, password) matches params[0] and params[1] above.
        task.execute(email, password);
    }


    @Override
    public void doIsAvailable(Context context, final String email, final GBApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {

                try {
                    // Uses GET instead of POST, with the email built into the request parameters.
                    // A "stat" of "ok" is reported as success; anything else as a failure carrying
                    // the server's message.
                    HttpResult httpResult = GBNetworkManager.instance().get(
                            CommonConstants.SERVICES_URL + "/userapi/app/isAvailable/",
                            GBApiUserClassicRequestUtils.getHttpParamsForIsAvailable(params[0]));

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                // Neither outcome changes user state, so this can be called while
                                // logged out.
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        }
                    } else {
                        GBLog.w(TAG, "Impossible to do login");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    // Success is silent; only a failure shows a message.
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        task.execute(email);
    }

    @Override
    public void doLocalLogout() {
        // Runs the base class logout, then clears the stored login token with an empty string. The
        // delete, getUser, logout and 403 paths in this class reach this override.
        super.doLocalLogout();
        setLoginToken("");
    }

    @Override
    public void doLogout(Context context, final GBApiUserListener apiUserListener) {
        // A logged-out user makes this return without a request or callback.
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/logout",
                            GBApiUserClassicRequestUtils.getHttpParamsForLogout(params[0]),
                            GBApiUserClassicRequestUtils.getHeaders(),
                            -1);

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                doLocalLogout();
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doLogout", e);
                        }
                    } else {
                        // A 403 triggers another local logout here; the local state is already
                        // cleared below whatever the server answers.
                        handleHttpRequestFail(httpResult);
                        GBLog.w(TAG, "Impossible to do logout");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doLogout ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        // The user id is captured as the task starts, so the request carries it even though the
        // local logout below runs right after.
        task.execute(GBAppUser.instance().getUserId());

        // The local logout runs right after the task starts and does not depend on the server's
        // answer. A failed server logout therefore only shows a message. On an "ok" reply
        // doInBackground calls doLocalLogout a second time.
        doLocalLogout();

        // The Facebook session is also closed when one is open, likewise without waiting for the
        // server.
        if(FacebookManager.getInstance().isLoggedIn()) {
            FacebookManager.getInstance().doLogout();
        }
    }

    @Override
    public void doSaveProfileSettings(Context context, final String newLogin, final String allowUsersToContactMe, final GBApiUserListener apiUserListener) {
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    String errorMessage = null;

                    // Up to two sequential requests: the login change first, and the allow-contact
                    // value only if no error message came back. For example, newLogin "bob"
                    // rejected with "taken" returns "taken" and skips the second request. An empty
                    // newLogin with allowUsersToContactMe "1" sends only the second. Both empty
                    // return null, which is success with no request.
                    if (Utils.isStringValid(newLogin)) {
                        errorMessage = doUpdateLoginRequestSync(newLogin);
                    }

                    if (Utils.isStringValid(errorMessage)) {
                        return errorMessage;
                    }
                    else {
                        if (Utils.isStringValid(allowUsersToContactMe)) {
                            errorMessage = doUpdateUserForAllowContact(allowUsersToContactMe);
                        }
                    }

                    // Holds the second request's result, or null when it was skipped.
                    return errorMessage;

                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doLogout ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }


        };
        // No execute parameters are passed; the task reads newLogin and allowUsersToContactMe from
        // the captured arguments.
        task.execute();
    }


    @Override
    public void doSocialLoginWithMandatoryFieldsSecondStep(Context context, final String credentials, String description, String location, final JSONObject infosFields, final String photoBase64, final GBApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Sends the given credentials with the description, location and info fields
                    // to the same endpoint as the first step.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/processSocialLoginWithMandatoryFields",
                            GBApiUserClassicRequestUtils.getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(credentials,description,location, infosFields));

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, withoutLoginToken(json));
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                setLastValidSecret("");
                                setLoginToken(json.optString("loginToken", ""));
                                StatsManager.updateUserV1PushToken();
                                // The optional photo is uploaded after the user is stored, and its
                                // result is ignored.
                                if (Utils.isStringValid(photoBase64)) {
                                    doSynchronousUpdatePhoto(photoBase64);
                                }
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                        }
                    } else {
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    // Unlike the other login paths, no analytics event is sent here.
                    putInLoggedInState();
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        task.execute();
    }


    @Override
    public void doTwitterLogin(Context context, final GBApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {

                // The Twitter profile is fetched on the background thread. A null result sends
                // nothing and ends with the generic error.
                TwitterSharer.TwitterPerson twitterPerson = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                if (twitterPerson != null) {
                    try {
                        HttpResult httpResult = GBNetworkManager.instance().post(
                                CommonConstants.SERVICES_URL + "/userapi/user/socialLogin",
                                GBApiUserClassicRequestUtils.getHttpParamsForTwitterLogin(twitterPerson));

                        if (httpResult.is2XX()) {
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, withoutLoginToken(json));
                                if ("ok".contentEquals(json.getString("stat"))) {
                                    refreshUserWithJson(json.getJSONObject("user"));
                                    // As in the other social paths, an empty secret replaces any
                                    // stored password.
                                    setLastValidSecret("");
                                    setLoginToken(json.optString("loginToken", ""));
                                    StatsManager.updateUserV1PushToken();
                                    return null;
                                } else {
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            }
                        } else {
                            GBLog.w(TAG, "Impossible to do create");
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                    }
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();
                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogin(StatsManager.LoginOrSignupMethod.TWITTER.valueName);
                    }
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        task.execute();

    }


    @Override
    public void doTwitterSocialLoginWithMandatoryFields(Context context, final GBSocialLoginApiUserListener apiUserListener) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            // Written in doInBackground and read in onPostExecute once the background step is
            // done.
            boolean needUpdate = false;

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {

                // Same retrieval as doTwitterLogin, but this path goes through the
                // mandatory-fields endpoint and reports the needUpdate flag.
                TwitterSharer.TwitterPerson twitterPerson = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
                if (twitterPerson != null) {
                    try {
                        HttpResult httpResult = GBNetworkManager.instance().post(
                                CommonConstants.SERVICES_URL + "/userapi/user/processSocialLoginWithMandatoryFields",
                                GBApiUserClassicRequestUtils.getHttpParamsForTwitterLogin(twitterPerson));

                        if (httpResult.is2XX()) {
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, withoutLoginToken(json));
                                if ("ok".contentEquals(json.getString("stat"))) {

                                    JSONObject userJson = json.getJSONObject("user");

                                    refreshUserWithJson(userJson);
                                    setLastValidSecret("");
                                    setLoginToken(json.optString("loginToken", ""));
                                    StatsManager.updateUserV1PushToken();

                                    if (userJson.has("attribs")) {
                                        JSONObject attribs = userJson.getJSONObject("attribs");
                                        needUpdate = attribs.optBoolean("needUpdate", false);
                                    }

                                    return null;
                                } else {
                                    return createLocalizedErrorMessage(getErrorJson(json));
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                            }
                        } else {
                            GBLog.w(TAG, "Impossible to do create");
                            JSONObject json;
                            try {
                                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                            } catch (Exception e) {
                                json = new JSONObject("{\"stat\" : \"ko\"}");
                            }
                            try {
                                GBLog.d(TAG, json.toString());
                                return createLocalizedErrorMessage(getErrorJson(json));
                            } catch (Exception e) {
                                GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
                                return getErrorString();
                            }
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Error while doInternCreate ", e);
                    }
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    putInLoggedInState();

                    if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                        ((IExternalStatsModuleInterface) ExternalStatsModuleManager.INSTANCE.getBridgeImplementation()).trackLogin(StatsManager.LoginOrSignupMethod.TWITTER.valueName);
                    }

                    // needUpdate is true only when the returned user's attribs set it.
                    apiUserListener.onSocialRequestSuccess(needUpdate);
                } else {
                    showMessage(error);
                    apiUserListener.onSocialRequestFailed();
                }
            }
        };
        task.execute();
    }


    @Override
    protected String doUpdateGeoloc() {
        try {

            // Protected and synchronous, returning null on success. Only the user id is passed to
            // the parameter builder, and the local user is not refreshed from the reply.
            HttpResult httpResult = GBNetworkManager.instance().post(
                    CommonConstants.SERVICES_URL + "/userapi/user/updateGeoloc",
                    GBApiUserClassicRequestUtils.getHttpParamsForUpdateGeoloc(GBAppUser.instance().getUserId()),
                    GBApiUserClassicRequestUtils.getHeaders(),
                    -1);

            if (httpResult.is2XX()) {
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    if ("ok".contentEquals(json.getString("stat"))) {
                        return null;
                    } else {
                        return createLocalizedErrorMessage(getErrorJson(json));
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
                }
            } else {
                // A 403 while logged in ends the local session even for this background update.
                handleHttpRequestFail(httpResult);
                GBLog.w(TAG, "Impossible to do create");
                JSONObject json;
                try {
                    json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                } catch (Exception e) {
                    json = new JSONObject("{\"stat\" : \"ko\"}");
                }
                try {
                    GBLog.d(TAG, json.toString());
                    return createLocalizedErrorMessage(getErrorJson(json));
                } catch (Exception e) {
                    GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                    return getErrorString();
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Error while doInternCreate ", e);
        }
        return getErrorString();
    }


    @Override
    public void doUpdatePassword(Context context, final String lastPassword, final String newPassword, final GBApiUserListener apiUserListener) {
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // params[0] is the old password and params[1] the new one, in the order passed
                    // to execute. The current user's hasPassword() value is sent with them.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/updatePassword",
                            GBApiUserClassicRequestUtils.getHttpParamsForUpdatepassword(GBAppUser.instance().getUserId(), params[0], params[1], GBAppUser.instance().getClassicUser().hasPassword()),
                            GBApiUserClassicRequestUtils.getHeaders(),
                            -1);

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                refreshUserWithJson(json.getJSONObject("user"));
                                // The new password becomes the stored last valid secret; the login
                                // token is left as it was.
                                setLastValidSecret(params[1]);
                                return null;
                            } else {
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doLogout", e);
                        }
                    } else {
                        // A 403 while logged in logs out locally, and the failure message is still
                        // returned.
                        handleHttpRequestFail(httpResult);
                        GBLog.w(TAG, "Impossible to do logout");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doLogout ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        // The execute order fixes params[0] as the old password and params[1] as the new one.
        task.execute(lastPassword, newPassword);
    }



    @Override
    public void doUpdateUserAndUpdatePhoto(Context context, final String name, final String email, final String password,
                                           final JSONObject infosFields, final JSONObject socialAccounts, final String base64Photo,
                                           final GBApiUserListener apiUserListener) {
        if (!isLoggedIn()) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(Languages.getPullToRefreshLoading());
        progressDialog.setCancelable(false);

        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The final argument is true when the local user has no location yet. The user
                    // id is read at request time from the current user.
                    HttpResult httpResult = GBNetworkManager.instance().post(
                            CommonConstants.SERVICES_URL + "/userapi/user/updateUser",
                            GBApiUserClassicRequestUtils.getHttpParamsForUpdateuser(
                                    GBAppUser.instance().getUserId(), params[0], params[1], params[2], infosFields, socialAccounts, GBAppUser.instance().getClassicUser().getLocation()==null),
                            GBApiUserClassicRequestUtils.getHeaders(),
                            -1);

                    if (httpResult.is2XX()) {
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            if ("ok".contentEquals(json.getString("stat"))) {
                                JSONObject userJson = json.getJSONObject("user");
                                refreshUserWithJson(userJson);

                                // params[3] holds the same value as base64Photo, so this test
                                // decides whether the photo request is made at all. Without a
                                // photo the method returns null right after the user update.
                                if (Utils.isStringValid(params[3])) {
                                    try {
                                        // This repeats doSynchronousUpdatePhoto's request inline
                                        // so that a photo failure can be reported as a message
                                        // instead of being ignored.
                                        HttpResult httpPhotoResult = GBNetworkManager.instance().post(
                                                CommonConstants.SERVICES_URL + "/userapi/user/updatePhoto",
                                                GBApiUserClassicRequestUtils.getHttpParamsForUpdatephotoWithBase64(GBAppUser.instance().getUserId(), base64Photo),
                                                GBApiUserClassicRequestUtils.getHeaders(),
                                                20000);

                                        if (httpPhotoResult.is2XX()) {
                                            JSONObject jsonPhoto;
                                            try {
                                                jsonPhoto = new JSONObject(Utils.getTextFromStream(httpPhotoResult.getDownloadStream()));
                                            } catch (Exception e) {
                                                jsonPhoto = new JSONObject("{\"stat\" : \"ko\"}");
                                            }
                                            try {
                                                GBLog.d(TAG, jsonPhoto.toString());
                                                if ("ok".contentEquals(jsonPhoto.getString("stat"))) {
                                                    if (jsonPhoto.has("url")) {
                                                        GBAppUser.instance().getClassicUser().setProfilePictureUrl(jsonPhoto.getString("url"));
                                                    }
                                                    // Only a successful photo upload returns success
                                                    // from here. A photo failure is reported as the
                                                    // whole operation failing, although the profile
                                                    // change was already accepted and stored locally.
                                                    return null;
                                                } else {
                                                    return createLocalizedErrorMessage(getErrorJson(jsonPhoto));
                                                }
                                            } catch (Exception e) {
                                                GBLog.e(TAG, "error while parsing json while updating photo", e);
                                            }
                                        } else {
                                            // A 403 on the photo request logs the user out locally
                                            // even though the profile update before it succeeded.
                                            handleHttpRequestFail(httpPhotoResult);
                                            GBLog.w(TAG, "Impossible to do update photo");
                                            JSONObject jsonPhoto;
                                            try {
                                                jsonPhoto = new JSONObject(Utils.getTextFromStream(httpPhotoResult.getDownloadStream()));
                                            } catch (Exception e) {
                                                jsonPhoto = new JSONObject("{\"stat\" : \"ko\"}");
                                            }
                                            try {
                                                GBLog.d(TAG, jsonPhoto.toString());
                                                return createLocalizedErrorMessage(getErrorJson(jsonPhoto));
                                            } catch (Exception e) {
                                                GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                                                return getErrorString();
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception during the photo upload is logged, and
                                        // control falls through to the generic error at the end,
                                        // even though the profile update itself succeeded.
                                        GBLog.e(TAG, "error while parsing json while updating photo", e);
                                    }
                                } else {
                                    return null;
                                }

                            } else {
                                // Reached when the user update returned a "stat" other than "ok";
                                // in that case no photo request is sent.
                                return createLocalizedErrorMessage(getErrorJson(json));
                            }
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
                        }
                    } else {
                        handleHttpRequestFail(httpResult);
                        GBLog.w(TAG, "Impossible to do create");
                        JSONObject json;
                        try {
                            json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                        } catch (Exception e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        try {
                            GBLog.d(TAG, json.toString());
                            return createLocalizedErrorMessage(getErrorJson(json));
                        } catch (Exception e) {
                            GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                            return getErrorString();
                        }
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Error while doInternCreate ", e);
                }
                return getErrorString();
            }

            @Override
            protected void onPostExecute(String error) {
                progressDialog.dismiss();

                if (!Utils.isStringValid(error)) {
                    apiUserListener.onRequestSuccess();
                } else {
                    showMessage(error);
                    apiUserListener.onRequestFailed(error);
                }
            }
        };
        // This order fixes params[0] to params[3] as name, email, password and photo.
        task.execute(name, email, password, base64Photo);
    }


    /** Handles the HTTP error of a failed network call: performs a local logout
     *  when the user is logged in and a 403 is received
     *  @return true if a local logout has been performed
     */
    public boolean handleHttpRequestFail(HttpResult httpResult) {

        // Only a 403 received while the helper reports a logged-in user causes a logout. A null
        // result or any other status returns false and leaves the session alone, which
        // doGetUserAndGetError relies on for its own 4XX check.
        if (GBApiUserHelper.INSTANCE.isLoggedIn() && httpResult != null && httpResult.is403()) {
            doLocalLogout();
            return true;
        }

        return false;
    }



    /**
     * Stores the last valid secret, encrypted with RSA
     * @param secret the last valid secret used to login
     */
    protected void setLastValidSecret(final String secret) {
        // Uses the same sandbox-prefixed preferences file as the login token, under a separate
        // key.
        SharedPreferences sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor tokenEditor = sharedPreferences.edit();
        // Every login and sign-up path calls this, the social ones with an empty string, which is
        // encrypted and stored like a password. Switching to a social login therefore overwrites a
        // previously stored password.
        String cipher = CryptoHelper.encryptRSA(secret);
        tokenEditor.putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, cipher);
        // Written synchronously, like the token, before the login flow continues.
        tokenEditor.commit();
    }


    /**
     * Checks if a user should be get it from the server
     * @return true if a user should be get it
     */
    @Override
    protected boolean shouldGetUser() {
        // has to be login and if his session has expired
        if (!GBAppUser.instance().isValid() || !hasSessionExpired()) {
            // Returns true only for a valid user whose session has expired, and then only when the
            // network is available or keeping users logged in without a connection is disabled.
            // For example, an expired session while offline with that setting on gives false and
            // no request. The same case with the setting off gives true, so a refresh is
            // attempted.
            return false;
        }

        // this is the scenario No Network but not setting : LoginKeepLoggedInWithoutConnection
        return GBNetworkManager.isNetworkAvailable() || !Settings.getGbsettingsLoginKeeploggedinwithoutconnection();
    }


    @Override
    public void showAndManageForgotPasswordDialog(Context context) {

        // Single-line email field used as the dialog's content view.
        final EditText mailEditText = new EditText(context);
        mailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mailEditText.setMaxLines(1);

        // The buttons get null listeners here because the real handlers are attached once the
        // dialog is shown; the dialog cannot be cancelled by back or outside taps.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(Languages.getPleaseEnterEmail())
                .setCancelable(false)
                .setPositiveButton(Languages.getOk(), null)
                .setNegativeButton(Languages.getCancel(), null)
                .setView(mailEditText)
                .create();
        // getButton returns the buttons only once the dialog has been shown. Replacing the
        // positive button's click listener stops the default automatic dismissal, so the dialog
        // stays open when the entry is rejected.
        dialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> {
                final String mail = mailEditText.getText().toString();

                // The only check is Utils.isStringValid; the address format is not checked here.
                if (Utils.isStringValid(mail)) {
                    // Goes through the base singleton and passes a null listener. doForgotPassword
                    // in this class never calls its listener, and it shows its own progress dialog
                    // and result message.
                    GBApiUserManager.instance().doForgotPassword(context, mail, null);
                    dialog.dismiss();
                } else {
                    // Rejected input leaves the dialog open and shows a short toast.
                    Toast.makeText(view.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                }
            });

            // Cancel only closes the dialog, with no request.
            Button negatibeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negatibeButton.setOnClickListener(view -> dialog.dismiss());
        });

        dialog.show();
    }

}
