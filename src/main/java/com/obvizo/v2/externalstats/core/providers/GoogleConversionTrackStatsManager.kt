/*
 * Reports an AdWords conversion each time a page view is tracked, using a conversion id and label
 * read from Settings. initProvider must run first to load both values. Until then, or while
 * Settings returns null for either one, page views are ignored. Every other tracking callback from
 * the base provider is accepted and has no effect. Being a Kotlin object, the loaded values are
 * shared by every caller for the life of the process.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.google.ads.conversiontracking.AdWordsConversionReporter

import java.util.HashMap

object GoogleConversionTrackStatsManager : AbsBaseStatsProvider() {
    private val TAG = "GoogleConversionTrackStatsManager"
    private var mGoogleConversionId : String? = null
    private var mGoogleConversionLabelPagesViews : String? = null

    override fun initProvider() {
        mGoogleConversionId = Settings.getGbsettingsGoogleconversionid()
        mGoogleConversionLabelPagesViews = Settings.getGbsettingsGoogleconversionpagesviewsandroid()
    }

    override fun startTrackingStats(activity: Activity?) {

    }

    override fun stopTrackingStats(activity: Activity?) {

    }

    override fun trackEvent(category: String?, action: String?, label: String?) {

    }

    override fun trackEventWithCustomParams(event: String, value: HashMap<*, *>?) {

    }

    override fun trackLocation(location: Location?) {

    }

    override fun trackLogin(method: String) {

    }

    override fun trackLogout() {

    }

    override fun trackPageView(pageName: String?, pageTitle: String?) {
        // Both values must be present, which also covers calls made before initProvider. The page
        // name and title are not part of the report.
        if(mGoogleConversionId != null && mGoogleConversionLabelPagesViews != null) {
            GBLog.d(TAG, "tracking conversion")
            // The amount is a fixed "0.00" string. The final true is the repeatable flag, so each
            // page view is reported rather than only the first.
            AdWordsConversionReporter.reportWithConversionId(GBApplication.getAppContext(), mGoogleConversionId, mGoogleConversionLabelPagesViews,
                "0.00", true)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {

    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {

    }

    override fun trackSignUp(method: String) {

    }

}
