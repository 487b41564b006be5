/*
 * Logs events, logins, sign-ups, shares and searches to Firebase Analytics through one lazily
 * created FirebaseAnalytics instance. initProvider creates it only when the google_app_id resource
 * passes isFirebaseConfigured. Depending on the commerce and ads modules, it may also set data
 * collection from the settings, and setTrackingEnabled can change that later. Every tracking call
 * is skipped while the instance is null, so calls made before initProvider are dropped.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import android.os.Bundle

import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.AdsModuleManager
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.HashMap

object FirebaseStatsManager : AbsBaseStatsProvider() {

    private const val VALUE_NOTSET = "Not Set"

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun initProvider() {
        // Once the instance is stored, repeated calls do nothing.
        if (mFirebaseAnalytics == null && isFirebaseConfigured()) {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(GBApplication.getAppContext())

            //When commerce is active or ads are off, collection follows the analytics setting.
            if (GBCommerceModuleManager.getInstance().isModuleActivated() || !AdsModuleManager.getInstance().isModuleActivated()) {
                firebaseAnalytics.setAnalyticsCollectionEnabled(Settings.getGbsettingsStatsGoogleAnalyticsEnabled())
            }

            // The instance is stored only after the collection flag is applied, so tracking calls
            // never use it before that step.
            mFirebaseAnalytics = firebaseAnalytics
        }
    }

    /**
     * Does nothing before initProvider has created the instance.
     */
    fun setTrackingEnabled(enabled: Boolean) {
        mFirebaseAnalytics?.setAnalyticsCollectionEnabled(enabled)
    }

    override fun startTrackingStats(activity: Activity?) {}

    override fun stopTrackingStats(activity: Activity?) {}

    override fun trackEvent(category: String?, action: String?, label: String?) {
        // Events are dropped while GBApiUserManager.isCommerceAPI() is true. Only category and
        // label are checked, so a null action is stored as a null string.
        if (mFirebaseAnalytics != null && !GBApiUserManager.isCommerceAPI()) {
            if (Utils.areStringValid(category, label)) {
                val params = Bundle()
                params.putString("label", helperFormatLabelString(label))
                params.putString("action", action)

                // The category becomes the Firebase event name, e.g. (video, play, a 150-character
                // label) logs event video with action play and the first 100 characters of the
                // label.
                mFirebaseAnalytics!!.logEvent(category!!, params)
            }
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, map: HashMap<*, *>?) {
        if (mFirebaseAnalytics != null) {
            if (map != null) {
                val params = Bundle()

                //Add all keys/values to the bundle
                for (kv in map.entries) {
                    // Every key and value must be a String, or these casts throw
                    // ClassCastException.
                    params.putString(kv.key as String, kv.value as String)
                }

                mFirebaseAnalytics!!.logEvent(mediaEvent, params)
            }
        }
    }

    override fun trackLogin(method: String) {
        if (mFirebaseAnalytics != null) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.METHOD, method)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.LOGIN, params)
        }
    }

    override fun trackLogout() {
        //not implemented in Firebase
    }

    override fun trackSignUp(method: String) {
        if (mFirebaseAnalytics != null) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.METHOD, method)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
        }
    }

    override fun trackLocation(location: Location?) {
        //not implemented in Firebase
    }

    override fun trackPageView(pageName: String?, pageTitle: String?) {
        //not implemented in Firebase
    }

    override fun trackSharing(item: StatsManager.SharedStatsItem?) {
        if (mFirebaseAnalytics != null && item != null) {
            val params = Bundle()
            // All four parameters depend on contentType: when it is not valid, each one is set to
            // "Not Set" instead of the item's own field.
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, if (Utils.isStringValid(item.contentType)) item.contentType else VALUE_NOTSET)
            params.putString(FirebaseAnalytics.Param.ITEM_ID, if (Utils.isStringValid(item.contentType)) item.itemId else VALUE_NOTSET)
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, if (Utils.isStringValid(item.contentType)) helperFormatLabelString(item.itemName) else VALUE_NOTSET)
            params.putString(FirebaseAnalytics.Param.METHOD, if (Utils.isStringValid(item.contentType)) item.method else VALUE_NOTSET)

            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SHARE, params)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        if (mFirebaseAnalytics != null) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchItem.searchTerms)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SEARCH, params)
        }
    }

    /**
     * Reads the google_app_id string resource and treats Firebase as configured only when that
     * value is valid and differs from the literal compared below.
     */
    private fun isFirebaseConfigured(): Boolean {
        val gmsAppId = GBApplication.getAppContext().resources.getString(R.string.google_app_id);

        return Utils.isStringValid(gmsAppId) && !gmsAppId.contentEquals("000000000")
    }

    /**
     * Returns the text unchanged when it is null or not valid, and otherwise at most its first 100
     * characters, e.g. a 130-character label becomes 100 characters while an 80-character one is
     * kept.
     */
    fun helperFormatLabelString(text: String?) : String?{
        var label = text;
        if (Utils.isStringValid(label)) {
            if(label!!.length > 100) {
                label = label.substring(0, 100)
            }
        }

        return label
    }

}
