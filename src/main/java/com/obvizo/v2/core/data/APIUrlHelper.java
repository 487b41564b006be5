package com.obvizo.v2.core.data;

import android.webkit.URLUtil;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.data.Settings;

/**
 * Utils class for getting the correct url according to the engine config
 */
public abstract class APIUrlHelper {

    protected static String getFormatedUrlString(String rawUrl) {
        return rawUrl.endsWith("/")
                ? rawUrl.substring(0, rawUrl.length() - 1)
                : rawUrl;
    }

    /**
     * Returns the url to use for the CSA. If the engine config provides a valid value for it, it is used,
     * unless overriding is not allowed or the app is a sandbox app
     * @param allowOverride If true, the engine config url may replace the default one
     * @return the url as a string
     */
    public static String getContentSourceApiBaseUrl(boolean allowOverride) {
        if (allowOverride && shouldOverrideDefaultUrl()) {
            String engineConfigUrl = Settings.getEngineConfigApiBaseUrlContentApiBaseUrl();
            // If the engine config value is empty or malformed, the settings url is used instead,
            // and it is returned as is, without slash trimming.
            return URLUtil.isValidUrl(engineConfigUrl)
                    ? getFormatedUrlString(engineConfigUrl)
                    : Settings.getGbsettingsContentsourceBaseurl();
        }
        return Settings.getGbsettingsContentsourceBaseurl();
    }

    /**
     * Returns the url to use for the Status service. If the engine config provides a valid value for it, it is used,
     * unless overriding is not allowed or the app is a sandbox app.
     * @param allowOverride If true, the engine config url may replace the default one
     * @return the url as a string
     */
    public static String getStatusApiBaseUrl(boolean allowOverride) {
        // This default is kept when overriding is off, when the app is a sandbox app, or when the
        // engine config value is not a valid url.
        String statusBaseUrl = "https://status.ww-api.com";
        if (allowOverride && shouldOverrideDefaultUrl()) {
            String engineConfigUrl = Settings.getEngineConfigApiBaseUrlStatusBaseUrl();
            if (URLUtil.isValidUrl(engineConfigUrl)) {
                statusBaseUrl = getFormatedUrlString(engineConfigUrl);
            }
        }
        return statusBaseUrl;
    }

    /**
     * Sandbox apps always keep the default urls.
     */
    protected static boolean shouldOverrideDefaultUrl() {
        return !GBApplication.isSandboxApp();
    }
}
