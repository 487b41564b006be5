/*
 * Contract for the app-open ad: fetching with an optional show, showing, checking availability,
 * recording a background timestamp, deciding on banner and background ads, the launch-shown flag,
 * its state as LiveData, and the home-ads switch.
 */
package com.obvizo.v2.modules.ads.interfaces;

import androidx.lifecycle.LiveData;

public interface IAppOpenAdManager {
    void fetchAd(boolean shouldShow);

    void showAd();

    boolean shouldShowBannerAd();

    boolean shouldShowBackgroundAd();

    void setBackgroundTimestamp();

    void setOpenAdShownAtLaunch(boolean openAdShownAtLaunch);

    Boolean getOpenAdShownAtLaunch();

    LiveData getOpenAdStateLive();

    boolean checkOpenAdAvailability();

    void setShouldDisplayHomeAds(boolean shouldDisplayHomeAds);

    boolean shouldDisplayHomeAds();
}
