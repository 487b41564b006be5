/*
 * Forwards events, page views and shares to the Countly SDK singleton. initProvider loads the app
 * key and API host from Settings, and every other call first checks that both are set and that the
 * host is a valid URL. startTrackingStats initializes the SDK on its first call and marks tracking
 * as started. Events, stops and shares are only sent once that flag is set, and login, logout,
 * sign-up, location and search are ignored.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.webkit.URLUtil

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.HashMap

import ly.count.android.sdk.Countly

object CountlyStatsManager : AbsBaseStatsProvider() {

    private var mCountlyKey: String? = null
    private var mCountlyApiHost: String? = null
    /**
     * Set by the first startTrackingStats call whether or not the configuration check passed, and
     * never cleared.
     */
    private var mFirstTrackingOcurred: Boolean = false

    private const val PAGE_NAME = "pageName"
    private const val ACTION_SHARED = "Shared"

    override fun initProvider() {
        mCountlyKey = Settings.getGbsettingsCountlyappkey()
        mCountlyApiHost = Settings.getGbsettingsCountlyapihost()
    }

    override fun startTrackingStats(activity: Activity?) {
        if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {

            // Because the flag is set on the first call either way, init is only tried on that
            // first call; later calls only call onStart.
            if (!mFirstTrackingOcurred) Countly.sharedInstance().init(activity, mCountlyApiHost, mCountlyKey);

            Countly.sharedInstance().onStart(activity);
        }

        mFirstTrackingOcurred = true
    }

    override fun stopTrackingStats(activity: Activity?) {
        if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {
            if (mFirstTrackingOcurred)
                Countly.sharedInstance().onStop()
        }
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
        if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {
            if (mFirstTrackingOcurred && Utils.areStringValid(category, action, label)) {

                // The event is named after the action and carries one segment keyed by category
                // with the label as its value, e.g. (video, play, intro) records "play" with
                // {video: intro} and count 1.
                val segmentation: HashMap<String, String> = HashMap()
                segmentation[category!!] = label!!
                Countly.sharedInstance().recordEvent(action, segmentation, 1);
            }
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, map: HashMap<*, *>?) {
        if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {
            if (mFirstTrackingOcurred && map != null) {
                // The map must hold String keys and values, since it is passed through unchanged
                // as the segmentation.
                Countly.sharedInstance().recordEvent(mediaEvent, map as HashMap<String, String>, 1)
            }
        }
    }

    override fun trackLogin(method: String) {
        //not implemented in Countly
    }

    override fun trackLogout() {
        //not implemented in Countly
    }

    override fun trackSignUp(method: String) {
        //not implemented in Countly
    }

    override fun trackLocation(location: Location?) {
        //not implemented in Countly
    }

    override fun trackPageView(pageName: String?, pageTitle: String?) {
        if (mCountlyApiHost != null && mCountlyKey != null && pageName != null && URLUtil.isValidUrl(mCountlyApiHost)) {
            if (mFirstTrackingOcurred) {
                val segments: HashMap<String, String> = HashMap()
                segments[PAGE_NAME] = pageName

                Countly.sharedInstance().recordEvent("pageView", segments, 1)
            }
        }
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (mCountlyApiHost != null && mCountlyKey != null && URLUtil.isValidUrl(mCountlyApiHost)) {
            if (mFirstTrackingOcurred && item != null) {
                // The item name is both key and value, so sharing "Recipe" records "Shared" with
                // {Recipe: Recipe}.
                if (Utils.areStringValid(item.itemName, ACTION_SHARED, item.itemName)) {
                    val map: HashMap<String, String> = HashMap()
                    map[item.itemName] = item.itemName
                    Countly.sharedInstance().recordEvent(ACTION_SHARED, map, 1)
                }
            }
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        //not implemented in Countly
    }
}
