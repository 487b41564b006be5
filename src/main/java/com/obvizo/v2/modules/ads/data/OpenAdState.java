package com.obvizo.v2.modules.ads.data;

/**
 * State of the app-open ad, published by the ad handler (IAdsHandler.getOpenAdState) and observed
 * by the home screen.
 */
public enum OpenAdState {
    /**
     * The app-open ad is on screen: the home screen drops its own ads.
     */
    DISPLAYED
}
