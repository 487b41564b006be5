/*
 * Runs the consent flow for TCF v2 and turns the stored IAB consent strings into ten purpose flags
 * that decide analytics tracking. initTcfv2Popup starts only when a consent app id is set and the
 * form is enabled. It resets consent after the timeout, requests a consent update, and then either
 * loads the form or grants every purpose. loadForm shows the form when consent is required or a
 * reload is asked, records the time, and loads again once the form closes, reading stored consents
 * when the status is OBTAINED. Each rebuild of the list sends the analytics result to the external
 * stats module.
 */
package com.obvizo.v2.ads.core.tcfv2

import android.app.Activity
import android.content.Context

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import java.util.Calendar

object Tcfv2PopupManager {
    private val TAG = Tcfv2PopupManager::class.java.simpleName

    /**
     * Preferences file that holds only the last form display time; its name gets the sandbox
     * prefix.
     */
    private const val TCF_SHARED_PREFERENCES = "GB_tcf_preferences"
    private const val TCF_TIMESTAMP_KEY = "tcf_timeout"
    // Roughly 395 days, in milliseconds
    private const val CONSENT_TIMEOUT: Long = 34187400000

    private fun hasConsentExpired(): Boolean {
        // A missing timestamp defaults to 1, so the current time exceeds the timeout and consent
        // counts as expired on a first run.
        val consentUpdateTimestamp = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES, Context.MODE_PRIVATE).getLong(
            TCF_TIMESTAMP_KEY, 1)
        return Calendar.getInstance().timeInMillis - consentUpdateTimestamp >= CONSENT_TIMEOUT
    }

    private fun saveTCFFormTimestamp() {
        GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES,
            Context.MODE_PRIVATE
        ).apply {
            edit().apply {
                putLong(TCF_TIMESTAMP_KEY, Calendar.getInstance().timeInMillis)
                // commit writes synchronously, so the timestamp is stored before the form is
                // shown.
                commit()
            }
        }
    }

    private fun shouldDisplayPopup(): Boolean {
        // Needs both a valid consent app id and the enabled setting; otherwise no popup runs and
        // isAnalyticsAllowed returns true outright.
        return Utils.isStringValid(Settings.getGbsettingsConsentAppId()) && Settings.getGbsettingsTcFormEnabled()
    }

    /**
     * Order matters: position i matches character i of the IAB purpose strings, which under the
     * TCF standard stands for purpose i+1.
     */
    private val consentsList = ArrayList<PurposesConsent>()

    sealed class PurposesConsent(var allowed: Boolean) {
        class StoreOrAccessDataOnTerminal(allowed: Boolean) : PurposesConsent(allowed)
        class SelectStandardAds(allowed: Boolean) : PurposesConsent(allowed)
        class CreateAdsPersonalizedProfile(allowed: Boolean) : PurposesConsent(allowed)
        class SelectPersonalizedAds(allowed: Boolean) : PurposesConsent(allowed)
        class CreateContentPersonalizedProfile(allowed: Boolean) : PurposesConsent(allowed)
        class SelectPersonalizedContent(allowed: Boolean) : PurposesConsent(allowed)
        class MeasureAdsPerformance(allowed: Boolean) : PurposesConsent(allowed)
        class MeasureContentPerformance(allowed: Boolean) : PurposesConsent(allowed)
        class UseMarketSearchForAudienceDataGeneration(allowed: Boolean) : PurposesConsent(allowed)
        class DevelopAndImproveProducts(allowed: Boolean) : PurposesConsent(allowed)
    }

    /**
     * Runs on first access to the object, so consent is read and sent to external stats before any
     * caller uses it.
     */
    init {
        updateConsentsList()
    }

    private fun updateConsentsList(allConsents:Boolean = false ) {
        // Rebuilt from scratch on each call, so entries never pile up as duplicates.
        consentsList.clear()
        consentsList.add(PurposesConsent.StoreOrAccessDataOnTerminal(allConsents))
        consentsList.add(PurposesConsent.SelectStandardAds(allConsents))
        consentsList.add(PurposesConsent.CreateAdsPersonalizedProfile(allConsents))
        consentsList.add(PurposesConsent.SelectPersonalizedAds(allConsents))
        consentsList.add(PurposesConsent.CreateContentPersonalizedProfile(allConsents))
        consentsList.add(PurposesConsent.SelectPersonalizedContent(allConsents))
        consentsList.add(PurposesConsent.MeasureAdsPerformance(allConsents))
        consentsList.add(PurposesConsent.MeasureContentPerformance(allConsents))
        consentsList.add(PurposesConsent.UseMarketSearchForAudienceDataGeneration(allConsents))
        consentsList.add(PurposesConsent.DevelopAndImproveProducts(allConsents))

        // With allConsents true every flag is already set, and the stored strings are skipped.
        if (!allConsents) {
            // Reads the app's default preferences file, where the IABTCF keys are kept, not the
            // prefixed timestamp file.
            val tcfPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getAppContext().packageName + "_preferences",
                Context.MODE_PRIVATE)

            val purposeConsents = tcfPreferences.getString("IABTCF_PurposeConsents", "")
            val purposeLegitimateInterests = tcfPreferences.getString("IABTCF_PurposeLegitimateInterests", "")

            // Example: consents "1101000000" and interests "0000001000" give true at indexes 0, 1,
            // 3 and 6; shorter strings leave the remaining flags false, and a non-digit character
            // makes parseInt throw.
            consentsList.forEachIndexed { index, element ->
                val allowed = if(index < purposeConsents!!.length) Integer.parseInt(purposeConsents[index].toString()) else 0
                val legitimate = if(index < purposeLegitimateInterests!!.length) Integer.parseInt(purposeLegitimateInterests[index].toString()) else 0

                consentsList[index].allowed = allowed == 1 || legitimate == 1
            }
        }

        //Update external stats consent
        var externalStatsModuleManager = ExternalStatsModuleManager.INSTANCE
        if (externalStatsModuleManager.isModuleActivated) {
            (externalStatsModuleManager.bridgeImplementation as IExternalStatsModuleInterface).updateTrackingConsent(isAnalyticsAllowed())
        }
    }

    /**
     * Needs storage access, ads performance measurement and product improvement all allowed; in
     * the example above index 9 is false, so analytics is refused.
     */
    fun isAnalyticsAllowed(): Boolean{
        if(!shouldDisplayPopup())
            return true

        var storeOrAccessDataOnTerminal = false
        var developAndImproveProducts = false
        var measureAdsPerformance = false

        consentsList.forEach {
            when(it){
                is PurposesConsent.DevelopAndImproveProducts -> developAndImproveProducts = it.allowed
                is PurposesConsent.MeasureAdsPerformance -> measureAdsPerformance = it.allowed
                is PurposesConsent.StoreOrAccessDataOnTerminal -> storeOrAccessDataOnTerminal = it.allowed
                else -> {}
            }
        }

        return storeOrAccessDataOnTerminal && developAndImproveProducts && measureAdsPerformance
    }

    fun loadForm(activity: Activity, reload: Boolean){
        UserMessagingPlatform.loadConsentForm(
            activity,
            { consentForm ->
                val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

                // If the form is required or a reload is asked, show the consent form
                if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED || reload) {
                    // Recorded before showing, so hasConsentExpired measures from the last time
                    // the form was displayed.
                    saveTCFFormTimestamp()
                    consentForm.show(activity) {
                        // After the form closes it loads again with reload false, so it shows
                        // again only if consent is still REQUIRED; an OBTAINED status refreshes
                        // the flags instead.
                        loadForm(activity, false)
                    }
                }
                // If consent was obtained, read the stored consents
                else if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    updateConsentsList()
                }
            },
            { formError ->
                GBLog.e(TAG, formError.message)
            }
        )
    }

    fun initTcfv2Popup(activity: Activity, isFirstLaunch: Boolean) {
        if (shouldDisplayPopup()) {
            val params = ConsentRequestParameters.Builder()
                .setAdMobAppId(Settings.getGbsettingsConsentAppId())
                .build()
            // Consent form
            val consentInformation =  UserMessagingPlatform.getConsentInformation(activity).apply {
                // Resetting before requestConsentInfoUpdate means the update starts from a cleared
                // consent state once the timeout has passed.
                if (hasConsentExpired())
                    reset()
            }
            consentInformation?.requestConsentInfoUpdate(
                activity,
                params,
                {
                    // If a form is available, load it
                    // If no consent is required, allow everything
                    if (consentInformation.isConsentFormAvailable) {
                        // isFirstLaunch is passed as reload, so on first launch the form shows
                        // even when consent is not REQUIRED.
                        loadForm(activity, isFirstLaunch)
                    } else if(consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED){
                        // When no consent is required, every purpose is granted without reading
                        // the stored strings.
                        updateConsentsList(true)
                    }
                },
                { requestConsentError -> GBLog.e(TAG, requestConsentError.message) }
            )
        }
    }
}
