/*
 * Builds the flat parameter maps that the user API requests send, plus the login-token header and
 * a user lookup URL. Most builders start from getUserApiCommonParams, which reads the device UDID
 * and push token from shared preferences and adds the webzine id, then add a userId, login or
 * credentials key. Profile data travels as an "attribs" value holding serialized JSON, assembled
 * either directly on a JSONObject or first in a Map converted by generateAttribsJsonWithList.
 * Position data comes from GBGeolocManager's last fix, as raw coordinates from
 * getGeolocalizationString or a reverse-geocoded place from getLocationString.
 */
package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class used to generate parameters when dealing with user api
 */
public abstract class GBApiUserClassicRequestUtils {

    /**
     * Log tag passed to every GBLog.e call in this class.
     */
    private static final String TAG = GBApiUserClassicRequestUtils.class.getSimpleName();

    /**
     * Reverse-geocodes the last known fix to its first address and returns "locality,country", for
     * example locality Lyon and country France give "Lyon,France". It returns null when there is
     * no fix, no address, or either field is null. Geocoder.getFromLocation runs synchronously on
     * the calling thread.
     */
    final private static String getLocationString() {
        Location l = GBGeolocManager.getInstance().getLastLocation();
        if (l != null) {
            Geocoder gcd = new Geocoder(GBApplication.getAppContext());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                // The size check comes first so an empty result list never reaches get(0) and
                // throws.
                if (addresses.size() > 0 && addresses.get(0) != null) {
                    Address a = addresses.get(0);
                    if (a.getLocality() != null && a.getCountryName() != null) {
                        return a.getLocality() + "," + a.getCountryName();
                    }
                }
            } catch (Exception e) {
                // Any geocoding failure is logged and falls through to null, so building the
                // request parameters carries on without a location.
                GBLog.e(TAG, "Error while using geocoding", e);
            }
        }
        return null;
    }

    /**
     * Formats the last fix as "lat,lng" using the default double-to-string form, e.g. 48.85 and
     * 2.35 give "48.85,2.35"; returns null when no fix exists.
     */
    final private static String getGeolocalizationString() {
        Location l = GBGeolocManager.getInstance().getLastLocation();
        if (l != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(l.getLatitude()).append(",").append(l.getLongitude());
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Simple update of user's attribs
     * 
     * @param userId
     * @param displayName
     * @param description
     * @param location
     * @param intern
     * @param socialAccountsUrl
     * @param removeEmptyLocation
     * @return
     * @throws JSONException
     */
    public static Map getHttpParamsForUpdateuser(String userId, String displayName,
            String description, String location, JSONObject intern, JSONObject socialAccountsUrl,
            boolean removeEmptyLocation) throws JSONException {
        // The attribs JSON gets displayName and description only when they are non-null, and
        // always gets lg and a location key. intern and socialAccountsUrl are put even when null;
        // org.json's put with a null value removes the key instead of storing null.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        JSONObject json = new JSONObject();
        if (null != displayName) {
            json.put("displayName", displayName);
        }
        if (null != description) {
            json.put("description", description);
        }
        // Default locale string, e.g. "fr_FR", sent as the language attribute.
        json.put("lg", Locale.getDefault().toString());
        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            json.put("geoloc", geolocalization);
        }

        // Only a null location triggers the geocoded fallback, and only with removeEmptyLocation
        // set. An empty string from the caller is kept and then sent as "".
        if (location == null && removeEmptyLocation) {
            location = getLocationString();
        }
        // The location key is never omitted: a null, invalid or ungeocodable location becomes "".
        // For example, null location, flag true and geocoder returning null give "location":"".
        if (Utils.isStringValid(location)) {
            json.put("location", location);
        } else {
            json.put("location", "");
        }
        json.put("intern", intern);
        json.put("socialAccountsUrl", socialAccountsUrl);

        // Nested attributes are sent as one JSON string value inside the flat parameter map.
        m.put("attribs", json.toString());

        return m;
    }

    /**
     * Update user's credentials
     * 
     * @param userId
     * @param oldPassword
     * @param newPassword
     * @param includeOldPassword
     *            whether the old password is sent
     * @return
     */
    public static Map getHttpParamsForUpdatepassword(String userId, String oldPassword,
            String newPassword, boolean includeOldPassword) {
        // The oldPassword key is absent entirely when includeOldPassword is false; newPassword is
        // always present.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        if (includeOldPassword) {
            m.put("oldPassword", oldPassword);
        }
        m.put("newPassword", newPassword);
        return m;
    }

    /**
     * Updates the user's login
     * 
     * @param userId
     * @param login
     *            new login of the user
     * @return
     */
    public static Map getHttpParamsForUpdatelogin(String userId, String login) {
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        m.put("login", login);
        return m;
    }

    /**
     * Update user's geoloc
     * 
     * @param userId
     * @return
     */
    public static Map getHttpParamsForUpdateGeoloc(String userId) {
        // Sends only geoloc inside attribs. Without a location fix the attribs value is the empty
        // object "{}".
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        JSONObject json = new JSONObject();
        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            try {
                json.put("geoloc", geolocalization);
            } catch (Exception e) {
                GBLog.e(TAG,
                        "Error in creating JSON at "
                                + "getHttpParamsForTwitterLogin / geoloc");
            }
        }
        m.put("attribs", json.toString());
        return m;
    }

    /**
     * Used to allow contact to a user
     * 
     * @param userIdBeingLogged
     * @param userIdBeingContacted
     * @return
     */
    public static Map getHttpParamsForAllowcontactUpdate(String userIdBeingLogged,
            String userIdBeingContacted) {
        // The contacted user's id goes in attribs under allowContact, while userId carries the
        // logged-in user. A null contacted id yields attribs "{}".
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userIdBeingLogged);
        JSONObject json = new JSONObject();
        if (userIdBeingContacted != null) {
            try {
                json.put("allowContact", userIdBeingContacted);
            } catch (Exception e) {
                GBLog.e(TAG,
                        "Error in creating JSON at "
                                + "getHttpParamsForAllowcontactUpdate");
            }
        }
        m.put("attribs", json.toString());
        return m;
    }

    /**
     * Deletes a user
     * 
     * @param userId
     * @return
     */
    public static Map getHttpParamsForDelete(String userId) {
        // Same key set as logout and getuser: the common keys plus userId.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        return m;
    }

    /**
     * Logout user's session
     * 
     * @param userId
     * @return
     */
    public static Map getHttpParamsForLogout(String userId) {
        // Same key set as delete and getuser.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        return m;
    }

    /**
     * Retrieves intern user profile info
     * 
     * @param userId
     * @return
     */
    public static Map getHttpParamsForGetuser(String userId) {
        // Same key set as delete and logout.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("userId", userId);
        return m;
    }

    /**
     * Checks whether an email is available
     * 
     * @param email
     * @return
     */
    public static Map getHttpParamsForIsAvailable(String email) {
        // No userId here: only the common keys plus the email being checked.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("email", email);
        return m;
    }

    /**
     * Requests a password reset for a login
     * 
     * @param login
     * @return
     */
    public static Map getHttpParamsForForgotpassword(String login) {
        // Identifies the account by login only, with no userId.
        Map m = new HashMap();
        m.putAll(getUserApiCommonParams());
        m.put("login", login);
        return m;
    }

    /**
     * Credentials are joined as "login:password", e.g. "bob" and "secret" give "bob:secret".
     * Unlike the update builder, a missing geocoded location is omitted instead of being sent as
     * "".
     */
    public static Map getHttpParamsForLogin(String login, String password) {
        Map m = new HashMap();
        Map attribs = new HashMap();
        attribs.put("lg", Locale.getDefault().toString());
        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            attribs.put("geoloc", geolocalization);
        }
        // The geocoder is always consulted here, since there is no caller-supplied location to
        // prefer.
        String location = getLocationString();
        if (Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        // Common keys are added after the attribs map is built; neither set of keys overlaps the
        // other, so the order does not change the result.
        m.putAll(getUserApiCommonParams());
        m.put("type", "intern");
        m.put("credentials", login + ":" + password);
        m.put("attribs", generateAttribsJsonWithList(attribs).toString());
        return m;
    }

    /**
     * Like getHttpParamsForCreate, but also sends description when non-null, location only when
     * the caller's value is valid (no geocoder fallback), and the intern object. displayName is
     * put unconditionally; if it is null, the JSON conversion drops the key.
     */
    public static Map getHttpParamsForCreateWithAttribs(String login,
            String password, String displayName, String description, String location,
            JSONObject intern) {
        Map m = new HashMap();
        JSONObject json;
        Map attribs = new HashMap();

        attribs.put("displayName", displayName);
        attribs.put("lg", Locale.getDefault().toString());

        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            attribs.put("geoloc", geolocalization);
        }
        if (description != null) {
            attribs.put("description", description);
        }
        if (Utils.isStringValid(location)) {
            attribs.put("location", location);
        }

        m.putAll(getUserApiCommonParams());
        m.put("type", "intern");
        m.put("credentials", login + ":" + password);
        json = generateAttribsJsonWithList(attribs);
        // intern is added to the converted JSONObject rather than the map. A failing put is logged
        // and the request still goes out without intern.
        try {
            json.put("intern", intern);
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at "
                    + "getHttpParamsForCreateWithAttribs");
        }
        m.put("attribs", json.toString());
        return m;
    }

    public static Map getHttpParamsForCreate(String login, String password,
            String displayName) {
        // Minimal account creation: attribs carry only displayName, lg and, when a fix exists,
        // geoloc.
        Map m = new HashMap();
        JSONObject json;
        Map attribs = new HashMap();

        attribs.put("displayName", displayName);
        attribs.put("lg", Locale.getDefault().toString());

        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            attribs.put("geoloc", geolocalization);
        }

        m.putAll(getUserApiCommonParams());
        m.put("type", "intern");
        m.put("credentials", login + ":" + password);
        json = generateAttribsJsonWithList(attribs);
        m.put("attribs", json.toString());
        return m;
    }

    /**
     * Includes credentials & Attribs
     * 
     * @return
     */
    public static Map getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(
            String credentials, String description, String location,
            JSONObject intern) throws JSONException {
        // Unlike the other credential-based builders, this one sets no type key, and credentials
        // are passed through as given.
        Map m = new HashMap();
        JSONObject json = new JSONObject();

        m.putAll(getUserApiCommonParams());
        m.put("credentials", credentials);

        if (description != null) {
            json.put("description", description);
        }
        json.put("lg", Locale.getDefault().toString());

        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            json.put("geoloc", geolocalization);
        }
        // Without a flag, a null location always falls back to geocoding. An empty string is not
        // replaced and is then omitted by the validity check below.
        if (location == null) {
            location = getLocationString();
        }

        if (Utils.isStringValid(location)) {
            json.put("location", location);
        }
        // Creating Intern Json
        json.put("intern", intern);
        m.put("attribs", json.toString());
        return m;
    }

    /**
     * Login parameters built from a Facebook profile
     * 
     * @param profile
     * @return
     */
    public static Map getHttpParamsForFacebookLogin(
            FacebookManager.GBUserFacebookProfile profile) {
        // Credentials are "facebook_" plus the profile id with an empty part after the colon, e.g.
        // id 123 gives "facebook_123:". Null profile values vanish from the nested JSON because
        // put with null removes the key.
        Map m = new HashMap();
        JSONObject json = new JSONObject();

        m.putAll(getUserApiCommonParams());
        m.put("type", "facebook");
        m.put("credentials", "facebook_" + profile.getId() + ":");
        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            try {
                json.put("geoloc", geolocalization);
            } catch (Exception e) {
                GBLog.e(TAG, "Error in creating JSON at "
                        + "getHttpParamsForFacebookLogin / geoloc");
            }
        }

        Map facebookAttribs;
        facebookAttribs = new HashMap();
        facebookAttribs.put("identifier", profile.getId());
        facebookAttribs.put("name", profile.getName());
        // All three picture keys receive the same big-picture URL.
        facebookAttribs.put("profilePictureUrl", profile.getPicturBigUrl());
        facebookAttribs.put("profilePictureUrlBig", profile.getPicturBigUrl());
        facebookAttribs.put("profilePictureUrlOriginal", profile.getPicturBigUrl());
        facebookAttribs.put("gender", profile.getGender());
        facebookAttribs.put("birthdate", profile.getBirthday());
        // The profile language fills both the language and localization keys.
        facebookAttribs.put("language", profile.getLanguage());
        facebookAttribs.put("localization", profile.getLanguage());
        // The connection count is converted with String.valueOf so it is sent as text.
        facebookAttribs.put("nbConnections",
                String.valueOf(profile.getNbConnections()));
        facebookAttribs.put("mail", profile.getEmail());

        try {
            JSONObject facebook = generateAttribsJsonWithList(facebookAttribs);
            json.put("facebook", facebook);
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at "
                    + "getHttpParamsForFacebookLogin / facebook");
        }

        m.put("attribs", json.toString());
        return m;
    }

    /**
     * Login parameters built from a Twitter profile
     * 
     * @param profile
     * @return
     */
    public static Map getHttpParamsForTwitterLogin(
            TwitterSharer.TwitterPerson profile) {
        // Same shape as the Facebook builder: type "twitter", credentials "twitter_<id>:", and a
        // nested "twitter" object. Here each attribute is added only when isStringValid accepts
        // it.
        Map m = new HashMap();
        JSONObject json = new JSONObject();

        m.putAll(getUserApiCommonParams());
        m.put("type", "twitter");
        m.put("credentials", "twitter_" + profile.getId() + ":");
        String geolocalization = getGeolocalizationString();
        if (Utils.isStringValid(geolocalization)) {
            try {
                json.put("geoloc", geolocalization);
            } catch (Exception e) {
                GBLog.e(TAG, "Error in creating JSON at "
                        + "getHttpParamsForTwitterLogin / geoloc");
            }
        }
        Map twitterAttribs;
        twitterAttribs = new HashMap();
        if (Utils.isStringValid(profile.getId()))
            twitterAttribs.put("identifier", profile.getId());
        if (Utils.isStringValid(profile.getScreenName()))
            twitterAttribs.put("username", profile.getScreenName());
        if (Utils.isStringValid(profile.getName()))
            twitterAttribs.put("name", profile.getName());
        if (Utils.isStringValid(profile.getProfileImageURL()))
            twitterAttribs.put("profilePictureUrl", profile.getProfileImageURL());
        if (Utils.isStringValid(profile.getBiggerProfileImageURL()))
            twitterAttribs.put("profilePictureUrlBig",
                    profile.getBiggerProfileImageURL());
        if (Utils.isStringValid(profile.getOriginalProfileImageURL()))
            twitterAttribs.put("profilePictureUrlOriginal",
                    profile.getOriginalProfileImageURL());
        if (Utils.isStringValid(profile.getLocation()))
            twitterAttribs.put("localization", profile.getLocation());
        // The followers count is checked with isStringValid and copied as is, so it is already a
        // string value.
        if (Utils.isStringValid(profile.getFollowersCount()))
            twitterAttribs.put("nbConnections", profile.getFollowersCount());

        try {
            JSONObject twitterAttribsJson = generateAttribsJsonWithList(twitterAttribs);
            json.put("twitter", twitterAttribsJson);
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at "
                    + "getHttpParamsForTwitterLogin / twitter");
        }

        // Reusing the map is possible because generateAttribsJsonWithList has already copied its
        // entries into a separate JSONObject, so clearing the map leaves the nested "twitter"
        // object intact.
        twitterAttribs.clear();
        if (Utils.isStringValid(profile.getScreenName()))
            twitterAttribs.put("twitter", "https://twitter.com/"
                    + profile.getScreenName());
        try {
            JSONObject socialAccountsUrl = generateAttribsJsonWithList(twitterAttribs);
            json.put("socialAccountsUrl", socialAccountsUrl);
        } catch (Exception e) {
            GBLog.e(TAG, "Error in creating JSON at "
                    + "getHttpParamsForTwitterLogin / social account");
        }

        m.put("attribs", json.toString());
        return m;
    }

    /**
     * Converts a map to a JSON object
     * 
     * @return
     */
    private static JSONObject generateAttribsJsonWithList(Map attribs) {
        // Copies each map entry into a new JSONObject; the cast assumes String keys. A failing put
        // is logged and skipped, so the remaining entries are still copied. Null values end up
        // absent because put with null removes the key.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) attribs
                .entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                GBLog.e(TAG, "Error in creating JSON at generateAttribsJsonWithList");
            }
        }
        return json;
    }

    /**
     * Parameters for uploading the user's photo encoded in base64
     * 
     * @param userId
     * @param base64String
     * @return
     */
    public static Map getHttpParamsForUpdatephotoWithBase64(
            String userId, String base64String) {
        // Builds its own map without the common keys: only userId, appId and the base64 image
        // data, so udid and pushToken are not sent.
        Map m = new HashMap();
        m.put("userId", userId);
        m.put("appId", Settings.getWebzineid());
        m.put("data", base64String);
        return m;
    }

    /**
     * Retrieves user's header informations
     * 
     * @return
     */
    public static Map getHeaders() {
        // Reads from the same preferences file as getUserApiCommonParams. A missing loginToken
        // defaults to "", and the header is still added.
        SharedPreferences sp = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix()
                        + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        String loginToken = sp.getString("loginToken", "");
        Map headers = new HashMap();
        headers.put("X-FrontendToken", loginToken);
        return headers;
    }

    /**
     * Common parameters that are present in every api request
     * 
     * @return
     */
    public static Map getUserApiCommonParams() {
        // The file name is the sandbox prefix plus the stat preferences constant. Absent UDID or
        // deviceToken values default to "", so all three keys are always present.
        SharedPreferences sp = GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix()
                        + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        String udid = sp.getString("UDID", "");
        String deviceToken = sp.getString("deviceToken", "");

        Map m = new HashMap();
        m.put("appId", Settings.getWebzineid());
        m.put("udid", udid);
        m.put("pushToken", deviceToken);
        return m;
    }

    /**
     * URL of the api
     * 
     * @return
     */
    public static String getUserByIdUrl(String userId) {
        // Produces SERVICES_URL + "/userapi/user/get?id_webzine=<webzine id>&userId=<userId>",
        // with userId appended exactly as passed.
        String url = CommonConstants.SERVICES_URL + "/userapi/user/get?id_webzine="
                + Settings.getWebzineid() + "&userId=" + userId;
        return url;
    }
}
