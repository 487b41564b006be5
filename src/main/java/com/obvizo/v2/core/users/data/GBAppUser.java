package com.obvizo.v2.core.users.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the singleton object for user data model.
 */
public class GBAppUser {
    private final static String TAG = GBAppUser.class.getSimpleName();

    /** Generic information */
    // The global instance of the singleton class.
    private static GBAppUser mInstance = null;
    // The JSON object backing this user.
    private JSONObject jsonObject;
    // The classic user data.
    private GBClassicUser classicUser = new GBClassicUser();
    // The commerce customer data.
    private GBCustomer customer = new GBCustomer();
    /**
     * Starts false and is set to true by onUserUpdate when a compared field changes. Nothing here
     * sets it back to false.
     */
    private MutableLiveData onUserUpdateLiveData = new MutableLiveData(false);
    // The user ID.
    private String userId = null;
    // The user email address.
    private String email = null;
    // The account creation date.
    private String createdAt = null;

    /**
     * Defaults to true. resetUser does not clear it.
     */
    private boolean is_active = true;

    /** Singleton constructor */
    private GBAppUser() {
    }

    /**
     * Get the global GBAppuser instance.
     * @return GBAppUser global instance.
     */
    public static synchronized GBAppUser instance() {
        if (mInstance == null) {
            mInstance = new GBAppUser();
        }
        return mInstance;
    }

    // ==========
    // = PUBLIC =
    // ==========

    /** Getters */
    public String getLogin() {
        if (isValidClassicUser()) {
            return classicUser.getLogin();
        }

        // Falls back to the email when there is no valid classic user.
        return email;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        if (isValidCustomer()) {
            return (customer.getFirstName() + " " + customer.getLastName());
        }
        // A V3 user yields an empty string instead of null.
        if (isValidClassicUserV3()){
            String displayName = getClassicUserV3().getDisplayName();
            if (Utils.isStringNonNull(displayName))
                return displayName;
            else
                return "";
        }

        // The classic fallback may return null.
        return classicUser.getDisplayName();
    }

    public String getProfilePictureUrl() {
        if (isValidClassicUserV3()) {
            String userPictureUrl = getClassicUserV3().getPicture().getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH);
            if (Utils.isStringNonNull(userPictureUrl))
                return userPictureUrl;
            else
                return "";
        } else if (isValidClassicUser()){
            return getClassicUser().getProfilePictureUrl();
        } else
            return ("");
    }

    public GBClassicUser getClassicUser() {
        return classicUser;
    }

    public GBCustomer getCustomer() {
        return customer;
    }

    public GBClassicUserV3 getClassicUserV3() {
        // Requires the classic V3 module bridge to be available.
        IClassicV3ModuleInterface clasicV3ModuleInterface = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
        return clasicV3ModuleInterface.getClassicV3UserManager().getClassicUserV3();
    }

    public String getEmail() {
        return email;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getJsonString()
    {
        // Requires a user to have been loaded, because jsonObject starts null.
        return jsonObject.toString();
    }

    public boolean isAppleLogin() {
        if (isValidClassicUser())
            return classicUser.getLogin().startsWith("apple_");

        return false;
    }

    /**
     * Check whether this is a valid user.
     * Used to determine whether the user is currently logged in or not.
     * @return true if user is a valid commerce, classic or social user
     */
    public boolean isValid()
    {
        return isValidClassicUser() || isValidCustomer() || isValidClassicUserV3();
    }

    public void onUserUpdate (JSONObject userJson) {
        // No comparison without a current user or new data, so the first load never signals an
        // update.
        if (!Utils.isStringValid(userId) || jsonObject == null || userJson == null) return;

        try {
            // Copies through toString, so the removals below touch neither the stored JSON nor the
            // caller's object.
            JSONObject currentUser = new JSONObject(jsonObject.toString());
            JSONObject newUser = new JSONObject(userJson.toString());
            // Both lists are stripped the same way. A change limited to these keys never counts as
            // a user update.
            String[] whiteList = {"token", "refresh_token", "created_at", "updated_at", "token_ttl", "consent_prices", "date", "last_login"};
            String[] blackList = {"refresh_token_ttl", "lastLoginDate"};

            for (String item : blackList) {
                currentUser.remove(item);
                newUser.remove(item);
            }
            for (String item : whiteList) {
                currentUser.remove(item);
                newUser.remove(item);
            }

            if (!Utils.jsonEquals(currentUser.toString(),newUser.toString())) {
                onUserUpdateLiveData.postValue(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public LiveData onUserUpdateLiveData() {
        return onUserUpdateLiveData;
    }

    /**
     * Reset the current user and set up new data with the data coming from v3 classic user backend.
     */
    public void refreshAppUserFromClassicUserV3(GBClassicUserV3 classicUserV3) {
        // The comparison runs before resetUser, because the reset nulls userId and onUserUpdate
        // would then return early.
        if (classicUserV3 != null)
            onUserUpdate(classicUserV3.getJsonObject());
        resetUser();
        // A null argument leaves the user reset while jsonObject keeps its old value.
        if (classicUserV3 != null) {
            jsonObject = classicUserV3.getJsonObject();
            if (classicUserV3.getId() != null) {
                userId = classicUserV3.getId();
            }
            if (classicUserV3.getEmail() != null) {
                email = classicUserV3.getEmail();
            }
            if (classicUserV3.getCreatedAt() != null) {
                createdAt = classicUserV3.getCreatedAt();
            }
            if (classicUserV3.isActive() != null) {
                is_active = classicUserV3.isActive();
            }
        }

    }

    /**
     * Set up the customer data with the data coming from a commerce customer.
     * @param customerJson The user's data in JSON.
     */
    public void refreshCustomerFromJson(JSONObject customerJson) {

        try {
            // jsonObject must already be set. A null jsonObject throws NullPointerException, which
            // this catch does not handle. refreshUserFromJson assigns it before calling here.
            jsonObject.put("customer",customerJson);
        } catch (JSONException e) {
            GBLog.e(TAG,"Impossible to set customer json");
        }
        customer.refreshCustomerFromJson(customerJson);
    }

    public void refreshUserFromJson(JSONObject userJson) {
        // The comparison must precede resetUser for the same reason as in
        // refreshAppUserFromClassicUserV3.
        onUserUpdate(userJson);
        resetUser();
        // Keeps the caller's object, not a copy, so the later put of "customer" also changes it.
        jsonObject = userJson;
        if (userJson.has("id")) {
            userId = userJson.optString("id");
        }
        if (userJson.has("email")) {
            email = userJson.optString("email");
        }
        if (userJson.has("created_at")) {
            createdAt = Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_WITHOUT_HOURS, userJson.optString("created_at"));
        }
        // Runs after the "id" branch, so "userId" wins: {"id":"a","userId":"b"} gives "b".
        if (userJson.has("userId")) {
                userId = userJson.optString("userId", null);
                // Create the classic user from JSON
            classicUser.refreshUserFromJson(userJson);
        }
        if (userJson.has("customer")) {
            refreshCustomerFromJson(userJson.optJSONObject("customer"));
        }
        if (userJson.has("is_active")) {
            // When the key is missing, the previous is_active value stays.
            is_active = userJson.optBoolean("is_active", true);
        }
    }


    /**
     * Reset the user to empty data.<br />
     * User data will not be valid.
     */
    public void resetUser() {
        // jsonObject and is_active are left untouched.
        userId = null;
        email = null;
        createdAt = null;
        customer = new GBCustomer();
        classicUser = new GBClassicUser();
    }

    /**
     * Check whether this is a valid commerce customer.
     * @return true if user is a valid user with a commerce customer data, false otherwise
     */
    public boolean isValidCustomer()
    {
        // Needs both a user id and a customer id.
        return userId != null && customer.getId() != null;
    }

    /**
     * Check whether this is a valid classic user.
     * @return true if user is a valid user with a classic user data, false otherwise
     */
    public boolean isValidClassicUser()
    {
        return userId != null && classicUser.getDisplayName() != null;
    }

    public boolean isValidClassicUserV3() {
        // getClassicUserV3 is only reached when the helper reports classic V3.
        return userId != null && GBApiUserHelper.INSTANCE.isClassicV3() && getClassicUserV3().getSocialUser() != null;
    }
}
