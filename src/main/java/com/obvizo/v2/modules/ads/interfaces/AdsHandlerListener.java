package com.obvizo.v2.modules.ads.interfaces;

import android.view.View;

/**
 * Results of an ad handler (see AbstractAdHandler). Handlers may call back from a background
 * thread, so a listener that touches views posts to the main thread itself. Every callback does
 * nothing by default, so a listener only implements the ones it acts on.
 */
public interface AdsHandlerListener {

    /**
     * A full-screen ad (splash or interstitial) is ready.
     *
     * @param splashView the ad view, ready to be added to a container
     * @param isCache    true when the handler had the ad ready before it was asked for
     * @param isDefault  true for the app's own (default) ad rather than an ad network's
     * @param handler    the handler that delivered it, or null when it is not known
     */
    default void didGetSplash(View splashView, boolean isCache, boolean isDefault, AbstractAdHandler handler) {
    }

    /**
     * No full-screen ad could be had from this handler.
     */
    default void didFailGetSplash() {
    }

    /**
     * A banner (or widget) ad view is ready. A handler that refreshes its banner calls this again
     * with each new view.
     */
    default void didGetBanner(View bannerView) {
    }

    /**
     * No banner could be had from this handler.
     */
    default void didFailGetBanner() {
    }
}
