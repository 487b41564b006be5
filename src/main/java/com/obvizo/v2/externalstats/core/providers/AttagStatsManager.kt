/*
 * Sends page views, events and shares to the AT Internet tracker for the configured site.
 * initProvider must run first to load the site id and subdomain from Settings. startTrackingStats
 * then builds the tracker once, and every tracking call does nothing while the tracker is still
 * null. Login, logout, sign-up, location, search and custom-parameter events are ignored.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.atinternet.tracker.Tracker
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

import java.util.HashMap

object AttagStatsManager : AbsBaseStatsProvider() {

    /**
     * Created in startTrackingStats and never reset here; null means nothing is sent.
     */
    private var mXitiTracker: Tracker? = null
    var mATTagInfoSiteId: String? = null
    var mATTagInfoSubDomain: String? = null

    private const val ACTION_SHARED = "Shared"

    override fun initProvider() {
        mATTagInfoSiteId = Settings.getGbsettingsAttaginfositeid()
        mATTagInfoSubDomain = Settings.getGbsettingsAttaginfosubdomain()
    }

    override fun startTrackingStats(activity: Activity?) {
        // Because of the null check on the tracker, repeated calls such as one per activity start
        // reuse the first tracker.
        if (mATTagInfoSiteId != null && mATTagInfoSubDomain != null && mXitiTracker == null) {
            mXitiTracker = Tracker(GBApplication.getAppContext())
            val config = AttagStatsConfig()
            mXitiTracker?.setConfig(config, false) {
                GBLog.d("XITI","Configuration is now set")
            }


        }
    }

    override fun stopTrackingStats(activity: Activity?) {
        //empty in ATTAG

    }

    override fun trackEvent(category: String?, action: String?, label: String?) {
        // The safe calls make this do nothing before the tracker exists.
        mXitiTracker?.Gestures()?.add(category, action, label)?.sendNavigation()

    }

    override fun trackEventWithCustomParams(mediaEvent: String, map: HashMap<*, *>?) {
        //not implemented in ATTAG
    }

    override fun trackLogin(method: String) {
        //not implemented in ATTAG
    }

    override fun trackLogout() {
        //not implemented in ATTAG
    }

    override fun trackSignUp(method: String) {
        //not implemented in ATTAG
    }

    override fun trackLocation(location: Location?) {
        //not implemented in ATTAG
    }

    override fun trackPageView(pageName: String?, pageTitle: String?) {
        if (mXitiTracker != null) {
            if (Utils.isStringValid(pageName)) {
                if (Utils.isStringValid(pageName)) {
                    mXitiTracker?.Screens()?.add(pageName)?.sendView()
                }
            }
        }
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (mXitiTracker != null && item != null) {
            // The item name fills both the first and third gesture fields, with "Shared" between
            // them, e.g. "Recipe" gives (Recipe, Shared, Recipe).
            mXitiTracker?.Gestures()?.add(item.itemName, ACTION_SHARED, item.itemName)?.sendNavigation()
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        //not implemented in ATTAG
    }
}
