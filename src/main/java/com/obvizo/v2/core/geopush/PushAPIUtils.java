/*
 * Static helpers that build query parameter maps and send GET requests to push API paths under
 * CommonConstants.SERVICES_URL. Every request carries the API key and secret headers. Each request
 * assembles its map from the add helpers: webzine id and platform always, and the stored device
 * token only for the geopush list. retrieveStringValueFromJsonObject is shared with Geopush
 * parsing.
 */
package com.obvizo.v2.core.geopush;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public abstract class PushAPIUtils {
    private static void addPlatform(Map<String, Object> params)
    {
        params.put("platform", "android");
    }

    /**
     * Reads "deviceToken" from the sandbox-prefixed stats preferences. When none is stored, it
     * sends an empty token rather than leaving the key out.
     */
    private static void addToken(Map<String, Object> mapParams)
    {
        Context context = GBApplication.getAppContext();
        SharedPreferences geopushSharedPreferences = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if(geopushSharedPreferences != null)
        {
            String deviceToken = geopushSharedPreferences.getString("deviceToken", "");
            mapParams.put("token", deviceToken);
        }
    }

    private static void addWebzineId(Map<String, Object> params)
    {
        params.put("webzine_id", Settings.getWebzineid());
    }

    /**
     * The HttpResult is discarded, so the caller never learns whether the ping succeeded.
     */
    public static void doGeopushPing(String geopush_id, String event)
    {
        Map<String, Object> params = new ArrayMap<String, Object>();
        addWebzineId(params);
        addPlatform(params);
        params.put("geopush_id", geopush_id);
        params.put("event", event);

        GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/pushapi/geopush/ping/", params, getAuthHeaders(), -1);
    }

    public static void doPushPing(String notification_id)
    {
        // webzine_id ; notification_id ; platform
        Map<String, Object> params = new ArrayMap<String, Object>();
        addWebzineId(params);
        addPlatform(params);
        params.put("notification_id", notification_id);

        GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/pushapi/ping/", params, getAuthHeaders(), -1);
    }

    /**
     * A new map is built on each call, so callers may change it without affecting other requests.
     */
    public static Map<String, String> getAuthHeaders()
    {
        Map<String, String> headers =  new ArrayMap<String, String>();
        headers.put("API-KEY", GBApplication.getApiKey());
        headers.put("API-SECRET", GBApplication.getApiSecretKey());
        return headers;
    }

    /**
     * Returns the response body stream only for a 2xx status, and null otherwise.
     */
    public static InputStream getGeopushList()
    {
        Map<String, Object> mapParams = new ArrayMap<String, Object>();
        addWebzineId(mapParams);
        addPlatform(mapParams);
        addToken(mapParams);

        HttpResult result = GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/pushapi/geopush/list/",
                                                            mapParams, getAuthHeaders(),
                                                            -1);
        if (!result.is2XX())
            return null;

        return result.getDownloadStream();
    }

    /**
     * isNull is true for both a missing key and an explicit JSON null. For example, {"sound":
     * null} yields the default instead of optString's literal "null" text.
     */
    public static String retrieveStringValueFromJsonObject(JSONObject json, String jsonKey, String defaultValue)
    {
        if(json.isNull(jsonKey)) return defaultValue;
        return json.optString(jsonKey, defaultValue);
    }
}
