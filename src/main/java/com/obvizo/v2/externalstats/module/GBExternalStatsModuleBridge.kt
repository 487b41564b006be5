/*
 * Fans each stats call out to a list of providers, and sends commerce calls to a single
 * CommerceStatsManager instead. The constructor always adds five singleton providers. It adds the
 * Facebook and SmartProfile bridge implementations only if their modules are activated at that
 * moment. Every forwarding method loops over the list in insertion order, so an exception thrown
 * by one provider stops the remaining ones from receiving that call. initExternalProviders should
 * run before tracking begins, since providers such as the conversion tracker load their settings
 * there. Consent changes reach only Firebase.
 */
package com.obvizo.v2.externalstats.module

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.core.providers.AttagStatsManager
import com.obvizo.v2.externalstats.core.providers.CountlyStatsManager
import com.obvizo.v2.externalstats.core.providers.FirebaseStatsManager
import com.obvizo.v2.externalstats.core.providers.FlurryStatsManager
import com.obvizo.v2.externalstats.core.providers.GoogleConversionTrackStatsManager
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager
import com.obvizo.v2.externalstats.module.implementations.CommerceStatsManager
import com.obvizo.v2.externalstats.module.smartprofilestats.SmartProfileStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

import java.util.ArrayList
import java.util.HashMap

class GBExternalStatsModuleBridge : IExternalStatsModuleInterface {

    /**
     * Insertion order fixed in init is the order in which providers receive each call.
     */
    private var mProviders = ArrayList<AbsBaseStatsProvider>()
    private val mCommerceStatsManager: ICommerceStatsInterface = CommerceStatsManager()

    init {
        mProviders.add(AttagStatsManager)
        mProviders.add(CountlyStatsManager)
        mProviders.add(FirebaseStatsManager)
        mProviders.add(FlurryStatsManager)
        mProviders.add(GoogleConversionTrackStatsManager)
        // Activation is read once, at construction, so a module activated later is not added to
        // this instance. The cast throws if the bridge does not extend AbsBaseStatsProvider.
        if (FacebookStatsModuleManager.isModuleActivated) {
            mProviders.add(FacebookStatsModuleManager.bridgeImplementation as AbsBaseStatsProvider)
        }
        if (SmartProfileStatsModuleManager.isModuleActivated) {
            mProviders.add(SmartProfileStatsModuleManager.bridgeImplementation as AbsBaseStatsProvider)
        }
    }

    override fun getCommerceStatsManager() : ICommerceStatsInterface {
        return mCommerceStatsManager
    }

    override fun initExternalProviders() {
        for (provider in mProviders) {
            provider.initProvider()
        }
    }

    /**
     * Initializes only Firebase and leaves the rest of the list untouched.
     */
    fun initFirebaseProvider() {
        FirebaseStatsManager.initProvider()
    }

    override fun startTrackingExternalStats(activity: Activity?) {
        for (provider in mProviders) {
            provider.startTrackingStats(activity)
        }
    }

    override fun stopTrackingExternalStats(activity: Activity?) {
        for (provider in mProviders) {
            provider.stopTrackingStats(activity)
        }
    }

    override fun trackEventExternalStats(category: String?, action: String?, label: String?) {

        for (provider in mProviders) {
            provider.trackEvent(category, action, label)
        }
    }

    override fun trackEventWithCustomParams(mediaEvent: String, value: HashMap<*, *>?) {

        for (provider in mProviders) {
            provider.trackEventWithCustomParams(mediaEvent, value)
        }
    }

    /**
     * Unlike the provider methods, this takes a non-null Location.
     */
    override fun trackLocation(location: Location) {
        for (provider in mProviders) {
            provider.trackLocation(location)
        }
    }

    override fun trackLogin(method: String) {
        for (provider in mProviders) {
            provider.trackLogin(method)
        }
    }

    override fun trackLogout() {
        for (provider in mProviders) {
            provider.trackLogout()
        }
    }

    override fun trackPageView(pageName: String?, pageTitle: String?) {

        for (provider in mProviders) {
            provider.trackPageView(pageName,pageTitle)
        }
    }

    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) {
        for (provider in mProviders) {
            provider.trackSearch(searchItem)
        }
    }

    override fun trackSharingExternalStats(item: StatsManager.SharedStatsItem?) {
        for (provider in mProviders) {
            provider.trackSharing(item)
        }
    }

    override fun trackSignUp(method: String) {

        for (provider in mProviders) {
            provider.trackSignUp(method)
        }
    }

    override fun updateTrackingConsent(isEnabled: Boolean) {
        // Tracking is on only when both the Google Analytics setting and isEnabled are true. For
        // example, a false setting with isEnabled true still disables it. Other providers are not
        // changed.
        FirebaseStatsManager.setTrackingEnabled(Settings.getGbsettingsStatsGoogleAnalyticsEnabled() && isEnabled)
    }
}
