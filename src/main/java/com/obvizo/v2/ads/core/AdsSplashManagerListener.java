package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

/**
 * Told by AdsSplashManager of the outcome of its launch ad. Callbacks may come from a background
 * thread.
 */
public interface AdsSplashManagerListener {

    /**
     * An item of the strategy delivered its full-screen ad; the arguments are those of
     * AdsHandlerListener.didGetSplash.
     */
    void onSplashExists(View view, boolean isCache, boolean isDefault, AbstractAdHandler handler);

    /**
     * No item of the strategy delivered a full-screen ad.
     */
    void onSplashFailed();
}
