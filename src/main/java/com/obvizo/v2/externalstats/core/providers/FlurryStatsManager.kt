/*
 * Configures the Flurry SDK from the key in Settings and forwards events and shares to the static
 * FlurryAgent API. initProvider builds the agent only when the key is non-empty, while the later
 * calls only check that the key is non-null. Starting a session needs no call here, and
 * stopTrackingStats ends the session for the given activity. Login, logout, sign-up, location,
 * page views and search are ignored.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.util.Log

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.HashMap

object FlurryStatsManager : AbsBaseStatsProvider() {

    private var mFlurryKey: String? = null

    private const val ACTION_SHARED = "Shared"

    override fun initProvider() {
        mFlurryKey = Settings.getGbsettingsFlurry()

        // The non-empty check applies only here. The other methods test the key for null alone, so
        // an empty key still lets them call FlurryAgent.
        if (mFlurryKey != null && mFlurryKey!!.isNotEmpty()){
            // configure Flurry
            val flurryBuilder = FlurryAgent.Builder()
                    .withCaptureUncaughtExceptions(false)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withIncludeBackgroundSessionsInMetrics(true)
                    .withLogEnabled(true)
                    .withLogLevel(Log.VERBOSE)
                    .withPerformanceMetrics(FlurryPerformance.ALL)

            // init Flurry
            flurryBuilder.build(GBApplication.getAppContext(), mFlurryKey!!)
            // Location reporting is turned off for the agent, apart from trackLocation, which does
            // nothing.
            FlurryAgent.setReportLocation(false)

        }
    }

    override fun startTrackingStats(activity: Activity?) {
    }

    override fun stopTrackingStats(activity: Activity?) {
        if (mFlurryKey != null) {
            // A null activity skips ending the session.
            activity?.let { FlurryAgent.onEndSession(it) }
        }
    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
        if (mFlurryKey != null) {
            if (Utils.areStringValid(category, action, label)) {
                // The action is the parameter key and the label its value, logged under the
                // category, e.g. (video, play, intro) logs event video with {play: intro}.
                val articleParams: MutableMap<String, String> = HashMap()
                articleParams[action!!] = label!!
                FlurryAgent.logEvent(category!!, articleParams)
            }
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, map: HashMap<*, *>?) {
        if (mFlurryKey != null) {
            if (map != null) {
                FlurryAgent.logEvent(mediaEvent, map as Map<String, String>)
            }
        }
    }

    override fun trackLocation(location: Location?) {
        //not implemented in Flurry
    }

    override fun trackLogin(method: String) {
        //not implemented in Flurry
    }

    override fun trackLogout() {
        //not implemented in Flurry
    }

    override fun trackSignUp(method: String) {
        //not implemented in Flurry
    }

    override fun trackPageView(pageName: String?, pageTitle: String?) {
        //not implemented in Flurry
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (mFlurryKey != null && item != null) {
            val articleParams: MutableMap<String, String> = HashMap()
            // Every share is logged as event "item" with one "Shared" parameter that holds the
            // item name.
            articleParams[ACTION_SHARED] = item.itemName
            FlurryAgent.logEvent("item", articleParams)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        //not implemented in Flurry
    }
}
