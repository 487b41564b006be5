/*
 * Runs the Apple sign-in flow through a lazily created shared instance. startAppleSignin records
 * whether mandatory fields are wanted, marks the state PENDING and opens the external sign-in
 * activity, which loads the URL built by generateAppleSigninOAuthUrl. Each URL the web view loads
 * is passed to onInterceptUrlRequest, which recognises the redirect callback and routes its status
 * to the success, cancel or failure handler. On success a login request is sent with the same
 * state string, and its outcome is published through the state, error and loading LiveData.
 * closeManager drops the shared instance, so the next getInstance starts again from NONE with new
 * LiveData objects.
 */
package com.obvizo.v2.core.users.data;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBAppleExternalSigninActivity;
import com.obvizo.v2.data.Settings;

import java.net.URLEncoder;
import java.util.Map;

public class GBAppleSigninManager {

    private static final String TAG = GBAppleSigninManager.class.getSimpleName();

    /**
     * Cleared by closeManager. getInstance does no synchronization, so creation relies on calls
     * coming from a single thread.
     */
    private static GBAppleSigninManager instance;

    private MutableLiveData mAppleSigninErroLiveData = new MutableLiveData();
    private MutableLiveData mAppleSigninStateLiveData = new MutableLiveData();

    private MutableLiveData mNeedsUpdateLiveData;
    private MutableLiveData mIsLoadingLiveData;
    /**
     * Encoded as the first field of the OAuth state string, so it must keep the value set by
     * startAppleSignin until onSuccessSignin has sent the login request.
     */
    private boolean isMandatoryField;

    public enum AppleSigninState {
        NONE,
        PENDING,
        SUCCESS,
        FAILED,
        CANCELLED
    }

    public GBAppleSigninManager() {
        mAppleSigninStateLiveData.setValue(AppleSigninState.NONE);
        mNeedsUpdateLiveData = new MutableLiveData();
        mNeedsUpdateLiveData.setValue(false);
        mIsLoadingLiveData = new MutableLiveData();
        mIsLoadingLiveData.setValue(false);
        isMandatoryField = false;
    }

    // region Static

    public static GBAppleSigninManager getInstance() {
        if (instance == null) {
            instance = new GBAppleSigninManager();
        }
        return instance;
    }

    // endregion


    // region Public

    public void closeManager() {
        // Only a flow still waiting on the user becomes CANCELLED; finished states stay as
        // observers last saw them.
        if (mAppleSigninStateLiveData.getValue() == AppleSigninState.PENDING) {
            mAppleSigninStateLiveData.setValue(AppleSigninState.CANCELLED);
        }
        instance = null;
    }

    public String generateAppleSigninOAuthUrl() {
        String client_id = GBApplication.getAppResources().getString(R.string.apple_client_id);
        String redirect_uri = generateCallbackURI();
        // Spaces are already percent-encoded because these values are concatenated into the URL as
        // they are.
        String response_type = "code%20id_token";
        String scope = "name%20email";
        String response_mode = "form_post";
        String nonce = "123";
        // Read through getInstance, which returns this object unless closeManager has run.
        String state = GBAppleSigninManager.getInstance().getOAuthStateParamValue(true);

        String createdApleSignInUrl = "https://appleid.apple.com/auth/authorize?client_id=" + client_id
                + "&redirect_uri=" + redirect_uri + "&response_type=" + response_type
                + "&scope=" + scope + "&response_mode=" + response_mode
                + "&nonce=" + nonce + "&state=" + state;

        return createdApleSignInUrl;
    }

    public String generateCallbackURI() {
        return GBLinksManager.getAppBaseURL() + "/signinwithapple/";
    }

    public String generateRedirectCallbackUrl() {
        return generateCallbackURI() + "redirect";
    }

    public LiveData getAppleSigninErroLiveData() {
        return mAppleSigninErroLiveData;
    }

    public LiveData getAppleSigninStateLiveData() {
        return mAppleSigninStateLiveData;
    }

    public MutableLiveData getIsLoadingLiveData() {
        return mIsLoadingLiveData;
    }

    public MutableLiveData getNeedsUpdateLiveData() {
        return mNeedsUpdateLiveData;
    }

    public String getOAuthStateParamValue(boolean urlEncode) {
        String stateValue = "";
        // Builds four pipe-separated fields. For example, mandatory on, webzine id 42 and udid abc
        // give "1|42|abc|android", which URL encoding turns into "1%7C42%7Cabc%7Candroid".
        stateValue += ((isMandatoryField) ? "1" : "0") + "|";
        stateValue += Settings.getWebzineid() + "|";
        stateValue += StatsManager.getDeviceUdid() + "|";
        stateValue += "android";

        if (urlEncode) {
            return URLEncoder.encode(stateValue);
        }

        return stateValue;
    }

    public boolean hasValidCredentialsAndAuthEnabled() {
        // The client id must have a value other than "none"
        return Settings.getGbsettingsLoginAppleenabled() &&
                Utils.isStringValid(GBApplication.getAppResources().getString(R.string.apple_client_id)) &&
                !GBApplication.getAppResources().getString(R.string.apple_client_id).equalsIgnoreCase("none");
    }

    public void onCancelledSignin() {
        mAppleSigninStateLiveData.setValue(AppleSigninState.CANCELLED);
        // The state is no longer PENDING at this point, so closeManager does not set CANCELLED a
        // second time; it then discards the shared instance.
        closeManager();
    }

    public void onFailedSignin(String failureMessage) {
        if (Utils.isStringValid(failureMessage)) {
            Toast.makeText(GBApplication.getAppContext(),failureMessage,Toast.LENGTH_SHORT).show();
        }
        mAppleSigninStateLiveData.setValue(AppleSigninState.FAILED);
        // Does not close the manager, so the instance and its observers survive a failed attempt.
        updateIsLoadingState(false);
    }

    public boolean onInterceptUrlRequest(String currentUrl) {
        GBLog.d(TAG,"[APPLESIGNIN] onInterceptUrlRequest: " + currentUrl);
        // Only URLs beginning with the app base URL followed by /signinwithapple/redirect are
        // handled. Everything else returns false so the caller loads it normally.
        String redirectCallbackUrlToMatch = GBAppleSigninManager.getInstance().generateRedirectCallbackUrl();
        // Only handle the redirect callback url
        if (Utils.isStringValid(currentUrl) && currentUrl.startsWith(redirectCallbackUrlToMatch)) {
            // The redirect url carries the result in its "status" query parameter
            Uri uri = Uri.parse(currentUrl);
            // "ok" and "canceled" are compared ignoring case. A missing, empty or other status
            // falls through to the failure path, and every matching URL returns true.
            String status = uri.getQueryParameter("status");
            if (Utils.isStringValid(status)) {
                if (status.equalsIgnoreCase("ok")) {
                    onSuccessSignin();
                    return true;
                } else if (status.equalsIgnoreCase("canceled")){
                    onCancelledSignin();
                    return true;
                }
            }
            onFailedSignin(Languages.getAppleAuthStatusFailed());
            return true;
        }
        return false;
    }

    public void onSuccessSignin() {
        GBLog.d(TAG, "[APPLESIGNIN] onSuccessSignin callback");

        // Loading stays true until one of the two listener callbacks resets it.
        updateIsLoadingState(true);
        Map paramsMap = GBApiUserClassicRequestUtils.getUserApiCommonParams();
        // The raw, unencoded state is sent. It is rebuilt from current values, so it matches the
        // state in the authorize URL only if the mandatory flag, webzine id and udid are
        // unchanged.
        paramsMap.put("state", getOAuthStateParamValue(false));

        GBApiClassicUserManager.instance().doAppleLoginWithState(GBApplication.getAppContext(), paramsMap, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestFailed(String errorMessage) {
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - failed: " + errorMessage);
                updateIsLoadingState(false);
                // The server message goes to the error LiveData, while the toast shows the
                // localized failure text.
                mAppleSigninErroLiveData.setValue(errorMessage);
                GBAppleSigninManager.getInstance().onFailedSignin(Languages.getAppleAuthStatusFailed());
            }

            @Override
            public void onRequestSuccess() {
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - success");
                mAppleSigninStateLiveData.setValue(AppleSigninState.SUCCESS);
                updateIsLoadingState(false);
            }
        }, mNeedsUpdateLiveData);
    }

    public LiveData startAppleSignin(boolean withMandatoryFields) {
        GBLog.d(TAG, "[APPLESIGNIN] startAppleSignin withMandatoryFields: " + withMandatoryFields);
        // Set before the activity starts because the state parameter in the authorize URL reads
        // this flag.
        this.isMandatoryField = withMandatoryFields;
        mAppleSigninStateLiveData.setValue(AppleSigninState.PENDING);
        GBAppleExternalSigninActivity.startActivity();
        return mAppleSigninStateLiveData;
    }

    public void updateIsLoadingState(boolean isLoadingState) {
        // Writes only on a change, so observers are not notified twice with the same value. The
        // cast relies on the constructor having stored false, since a null value would fail to
        // unbox. LiveData.setValue must run on the main thread, and that applies to every setter
        // in this class.
        if ((boolean)mIsLoadingLiveData.getValue() != isLoadingState) {
            mIsLoadingLiveData.setValue(isLoadingState);
        }
    }

    // endregion

}
