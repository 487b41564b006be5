/*
 * Builds the pieces of chat web-service requests. Credentials and the user token are read from the
 * app's private shared preferences. Other methods build the URL of a one-to-one conversation and
 * small form maps keyed by the other user's id or the message text. Each call returns a new
 * HashMap, so callers may change the result freely.
 */
package com.obvizo.v2.core.chat.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

public abstract class GBChatApiRequestUtils {

    public static Map getChatApiAuthParams() {
        // get the credentials
        SharedPreferences lSharedPrefs = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        // Missing entries fall back to empty strings, so the credentials value is still built,
        // just with empty parts.
        String lLogin = lSharedPrefs.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
        String lPassword = lSharedPrefs.getString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, "");

        Map<String, String> lParams = new HashMap<String, String>();
        lParams.put("credentials", lLogin + ":" + lPassword);

        // Only the key names are logged, never the credentials value.
        GBLog.d("CHAT-JSON", "PARAMS " + lParams.keySet());

        return lParams;
    }

    /**
     * The path holds the webzine id, the current user's id and the other user's id, then fixed
     * trailing segments, so every call addresses the same page.
     */
    public static String getOneToOneFirstPageUrl(String otherUserId) {
        return CommonConstants.SERVICES_URL + "/oneToOne"
                + "/" + Settings.getWebzineid()
                + "/" + GBAppUser.instance().getUserId()
                + "/" + otherUserId
                + "/1/40/";
   }

	public static Map getChatApiHeader() {
		SharedPreferences sharedPreferences = GBApplication.getAppContext()
				.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		//retrieve the user token
		String lUserToken = sharedPreferences.getString("X-User-Token", "");

		Map<String, String> lHeaders = new HashMap<String, String>();
		// The common user headers go in first, so the token put afterwards replaces any
		// X-User-Token they already contain.
		lHeaders.putAll(GBApiUserClassicRequestUtils.getHeaders());
		lHeaders.put("X-User-Token", lUserToken);

		return lHeaders;
	}

	public static Map getPostOpenChatListApiParams(String otherUserId) {
        Map<String, String> lParams = new HashMap<String, String>();
        lParams.put("iduser", otherUserId);

        return lParams;
    }
	public static Map getPostSpamListApiParams(String otherUserId) {
		Map<String, String> lParams = new HashMap<String, String>();
		lParams.put("iduser", otherUserId);

		return lParams;
	}
    public static Map postChatMessageParams(String message) {
        Map<String, String> lParams = new HashMap<String, String>();
        lParams.put("message", message);
        // The sender is always the current app user.
        lParams.put("from", GBAppUser.instance().getUserId());

        return lParams;
    }
	public static Map postBlacklistParam(String otherUserId) {
		Map<String, String> lParams = new HashMap<String, String>();
		lParams.put("iduser", otherUserId);

		return lParams;
	}

}
