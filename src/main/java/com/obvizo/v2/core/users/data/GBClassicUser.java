/*
 * Holds the profile of a signed-in user parsed from a server JSON object. refreshUserFromJson
 * first clears every field through resetUser. It then copies the top-level keys, the "attribs"
 * block (plain fields, social account links and intern attributes via the two private helpers),
 * the "authorization" map and the "groups" list. Lookups such as hasAuthorizationForSection,
 * getAllowUser and the JSON getters turn missing or malformed data into permissive or empty
 * defaults instead of throwing.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBClassicUser {

    private static final String TAG = GBClassicUser.class.getSimpleName();

    private boolean mHasPassword = false;
    private String mLogin = null, mProfileUrl = null, mUsername = null, mName = null, mPhotoUrl = null;
    private String mProfileCoverUrl = null;
    private Map mAccountsMap = null;
    private Map mInternAttribs = null;
    private String mInternAttribsJson = null;
    private Map mAuthorizations = null;
    private String mGender = null, mBirthdate = null;
    private String mLanguage = null, mLocalization = null, mGeoloc = null;
    /**
     * -1 marks an unknown count, and resetUser restores it.
     */
    private int mNbConnections = -1;
    private List mGroups = null;
    /**
     * mAllowUser keeps the raw string from the server and starts at "1", the same value resetUser
     * restores.
     */
    private String mDisplayName = null, mDescription = null, mLocation = null, mAllowUser = "1";


    private void retrieveInternAttribs(JSONObject attribs) {
        try {
            // Each intern entry is an object whose "value" is kept. For example,
            // {"job":{"value":"dev"},"x":{}} yields a map holding only job to dev.
            if (attribs.has("intern")) {
                // Service attributes which are not GB defaults values
                JSONObject jsonServiceInternAttribs = attribs.getJSONObject("intern");
                // The raw JSON is stored before the loop. If an entry is not an object, the
                // JSONException stops the loop with the string complete but the map only partly
                // filled.
                mInternAttribsJson = jsonServiceInternAttribs.toString();

                mInternAttribs = new HashMap();
                Iterator<String> iter = jsonServiceInternAttribs.keys();
                while (iter.hasNext()) {
                    String internAttrib = iter.next();
                    JSONObject internObj = jsonServiceInternAttribs.getJSONObject(internAttrib);
                    if (internObj.has("value")) {
                        mInternAttribs.put(internAttrib, internObj.optString("value", ""));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void retrieveSocialAccounts(JSONObject attribs) {
        try {
            if (attribs.has("socialAccountsUrl")) {
                JSONObject jsonSocialNetwork = attribs.getJSONObject("socialAccountsUrl");

                mAccountsMap = new HashMap();
                Iterator iterator = jsonSocialNetwork.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Every value is read as a string and keyed by network name;
                    // getAccountUrlWithSocialService looks it up later.
                    mAccountsMap.put(key, jsonSocialNetwork.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    public String getAccountUrlWithSocialService(String type) {
        // Null when the type is null, when no social block was read, or when the network has no
        // entry.
        return (type != null && mAccountsMap != null ? (String) mAccountsMap.get(type) : null);
    }

    public boolean getAllowUser() {
        // Only the exact string "0" forbids contact. Any other value allows it, including one that
        // Utils.isStringValid rejects.
        return !Utils.isStringValid(mAllowUser) || !mAllowUser.contentEquals("0");
    }


    public String getDescription() {
        return mDescription;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public JSONObject getGelocJson() {
        try {
            JSONObject json = new JSONObject();

            if (Utils.isStringValid(mGeoloc)) {
                // Expects "latitude,longitude": "48.85,2.35" gives latitude "48.85" and longitude
                // "2.35" as strings. A value without a comma gives an empty object, and any parts
                // after the second are ignored.
                String[] res = mGeoloc.split(",");
                if (res.length > 1) {
                    json.put("latitude", res[0]);
                    json.put("longitude", res[1]);
                }
            }
            return json;
        } catch(Exception e) {
            return new JSONObject();
        }
    }

    public JSONArray getGroupsJson() {
        JSONArray array = new JSONArray();
        try {
            // Any exception while copying the list yields a fresh empty array.
            array = new JSONArray(mGroups);
        } catch (Exception e) {
            return new JSONArray();
        }
        return array;
    }

    public String getInternAttribWithId(String id) {
        return (mInternAttribs != null ? (String) mInternAttribs.get(id) : null);
    }

    public JSONObject getInternAttribsJson() {
        try {
            // Parses the stored string on each call, so every caller gets an independent object.
            // If no intern block was read or parsing fails, an empty object is returned.
            return new JSONObject(mInternAttribsJson);
        }
        catch(Exception e){
            return new JSONObject();
        }
    }

    public String getLocalization() {
        return mLocalization;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getName() {
        return mName;
    }

    public String getProfilePictureUrl() {
        return mPhotoUrl;
    }

    public boolean hasAuthorizationForSection(String id) {
        // Access is granted by default. Only a section whose authorization value is exactly "0" is
        // denied, so an unknown id, or a user without an authorization block, passes.
        boolean mayAuth = true;
        if (mAuthorizations != null) {
            String authValue = (String) mAuthorizations.get(id);
            if (Utils.isStringValid(authValue) && authValue.contentEquals("0")) {
                mayAuth = false;
            }
        }
        return mayAuth;
    }

    public boolean hasPassword() {
        return mHasPassword;
    }


    public void refreshUserFromJson(JSONObject jsonUser) {
        // Clearing first ensures that keys absent from this JSON do not keep values from a
        // previous user.
        this.resetUser();

        if (jsonUser.has("hasPasswd")) {
            mHasPassword = jsonUser.optBoolean("hasPasswd", false);
        }
        if (jsonUser.has("login")) {
            mLogin = jsonUser.optString("login", null);
        }
        if (jsonUser.has("lg")) {
            mLanguage = jsonUser.optString("lg", null);
        }
        if (jsonUser.has("urlProfil")) {
            mProfileUrl = jsonUser.optString("urlProfil", null);
        }
        if (jsonUser.has("urlPhoto")) {
            mPhotoUrl = jsonUser.optString("urlPhoto", null);
        }
        if (jsonUser.has("location")) {
            // The top-level "location" goes to mLocalization, while the one inside "attribs" goes
            // to mLocation.
            mLocalization = jsonUser.optString("location", null);
        }
        if (jsonUser.has("attribs")) {
            try {
                JSONObject attribs = jsonUser.getJSONObject("attribs");

                // When "attribs" exists, these fields become "" if their key is missing; they stay
                // null when "attribs" itself is absent.
                mDisplayName = attribs.optString("displayName", "");
                mDescription = attribs.optString("description", "");
                mLocation = attribs.optString("location", "");
                mAllowUser = attribs.optString("allowContact", "1");
                if (attribs.has("geoloc")) {
                    mGeoloc = attribs.optString("geoloc", null);
                }

                this.retrieveSocialAccounts(attribs);
                // Both helpers catch their own JSONException, so a bad social or intern block
                // leaves the fields already set above intact.
                this.retrieveInternAttribs(attribs);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonUser.has("authorization")) {
            try {
                JSONObject jsonObject = jsonUser.getJSONObject("authorization");
                // A new map replaces the reset one. On a JSONException, the entries read so far
                // remain.
                mAuthorizations = new HashMap();
                Iterator keysIt = jsonObject.keys();
                while (keysIt.hasNext()) {
                    String key = (String) keysIt.next();
                    mAuthorizations.put(key, jsonObject.getString(key));
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        if(jsonUser.has("groups")) {
            try {
                JSONArray jsonObject = jsonUser.getJSONArray("groups");
                if(jsonObject != null) {
                    // The same partial-result rule applies: an exception mid-loop keeps the groups
                    // added before it.
                    mGroups = new ArrayList(jsonObject.length());
                    for (int i = 0; i<jsonObject.length(); i++) {
                        mGroups.add(jsonObject.getString(i));
                    }
                }
            }
            catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Restores the same defaults as the field initializers.
     */
    public void resetUser() {
        mHasPassword = false;
        mLogin = null;
        mProfileUrl = null;
        mUsername = null;
        mName = null;
        mPhotoUrl = null;
        mProfileCoverUrl = null;
        mAccountsMap = null;
        mGender = null;
        mBirthdate = null;
        mLanguage = null;
        mLocalization = null;
        mGeoloc = null;
        mNbConnections = -1;
        mDisplayName = null;
        mDescription = null;
        mLocation = null;
        mInternAttribs = null;
        mInternAttribsJson = null;
        mAuthorizations = null;
        mAllowUser = "1";
        mGroups = null;
    }


    public void setProfilePictureUrl(String profilePictureUrl) {
        this.mPhotoUrl = profilePictureUrl;
    }
}
