package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * Banner of one screen, built by IAdsModuleInterface.buildAdsBannerManager. It requests its banner
 * when built and reports it to its AdsManagerListener.
 */
public interface IAdsBannerManager {

    /**
     * Requests a fresh banner for the screen, e.g. when it comes back to the foreground.
     */
    void refreshBanner(Activity activity);
}
