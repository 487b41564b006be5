/*
 * Manages one AdMob app-open ad handler and answers whether to show app-open, home, background and
 * banner ads. initManager builds the handler, and fetch, show and launch-flag calls go to it; all
 * of these do nothing after resetAd until initManager runs again. The background checks compare
 * elapsed seconds against a stored timestamp.
 */
package com.obvizo.v2.ads.core

import androidx.lifecycle.LiveData

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface
import com.obvizo.v2.data.SettingsConstants.AdType
import com.obvizo.v2.modules.ads.data.AdItem
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager

import java.util.Calendar

object AdsAppOpenManager: IAppOpenAdManager{
    /**
     * Measured in whole seconds, since both timestamps are divided by 1000.
     */
    private const val BACKGROUND_TIME: Int = 300
    /**
     * Stays 0 until setBackgroundTimestamp runs, so the first check sees a huge gap and allows the
     * background ad.
     */
    private var backgroundTimestamp: Long = 0

    private fun getAdsListener(): AdsHandlerListener {
        return mAdsListener ?: object : AdsHandlerListener {}
    }

    private var shouldDisplayHome: Boolean = false
    private var shouldDisplayBanner: Boolean = false

    private var adItem: AdItem? = null
    private var adHandler: AbstractAdHandler? = null

    private var mAdsListener: AdsHandlerListener? = null

    private fun checkIsOpenAdAvailable(): Boolean {
        val item = adItem
        if (item is AdmobAdItem && GBAdmobModuleManager.getInstance().isModuleActivated && !item.openPublisherId.isNullOrEmpty()) {
            return true
        }
        return false
    }

    private fun initAdHandler() {
        if (GBAdmobModuleManager.getInstance().isModuleActivated) {
            (GBAdmobModuleManager.getInstance().bridgeImplementation as IAdmobModuleInterface).apply {
                // adItem must be null or an AdmobAdItem here, because the cast accepts only those;
                // without an active module adHandler keeps its previous value.
                adHandler = newInstance(adItem as AdmobAdItem?, getAdsListener())
            }
        }
    }

    fun initManager() {
        adItem = AdsStrategy.getInstance().getAditemByIdentifier(AdType.ADMOB.toString())
        initAdHandler()
        shouldDisplayHome = false
    }

    fun resetAd() {
        adItem = null
        adHandler = null
    }

    override fun checkOpenAdAvailability(): Boolean {
        return checkIsOpenAdAvailable()
    }

    override fun shouldDisplayHomeAds(): Boolean {
        // getOpenAdShownAtLaunch never returns null because of its ?: false, so !! cannot throw;
        // home ads show unless an open ad was shown at launch, or when the flag is forced on.
        return !getOpenAdShownAtLaunch()!! || shouldDisplayHome
    }

    override fun setShouldDisplayHomeAds(shouldDisplayHome: Boolean) {
        this.shouldDisplayHome = shouldDisplayHome
    }

    override fun fetchAd(force: Boolean) {
        adHandler?.fetchOpenAd(force)
    }

    override fun getOpenAdStateLive(): LiveData<*>? {
        return adHandler?.openAdState
    }

    override fun showAd() {
        adHandler?.showOpenAd()
    }

    override fun getOpenAdShownAtLaunch(): Boolean? {
        return adHandler?.openAdShownAtLaunch ?: false
    }

    override fun setOpenAdShownAtLaunch(shown: Boolean) {
        adHandler?.openAdShownAtLaunch = shown
    }

    override fun shouldShowBackgroundAd(): Boolean {
        // Example: background at 1000 s and a check at 1200 s give 200 <= 300, so the banner flag
        // is set and false is returned; at 1400 s the result flips.
        shouldDisplayBanner = Calendar.getInstance().timeInMillis /1000 - backgroundTimestamp <= BACKGROUND_TIME

        return !shouldDisplayBanner
    }

    override fun setBackgroundTimestamp() {
        backgroundTimestamp = Calendar.getInstance().timeInMillis / 1000
    }

    override fun shouldShowBannerAd(): Boolean {
        return shouldDisplayBanner
    }
}
