package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

/**
 * Told by a banner manager (IAdsBannerManager) of the banner of a screen. Called on the main
 * thread.
 */
public interface AdsManagerListener {

    /**
     * A banner is ready; a refreshed banner comes as a new view.
     */
    void onAdExists(View view);

    /**
     * No banner could be had for the screen.
     */
    void onAdFailed();

    /**
     * The banner is to be removed (closed, or ads disabled for the user).
     */
    void onCloseAd();
}
