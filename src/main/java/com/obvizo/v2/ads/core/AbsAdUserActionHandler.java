package com.obvizo.v2.ads.core;

import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;

/**
 * An ad handler that can also show an interstitial after user actions (see
 * AdsInterstitialManager). A handler that can preload keeps its interstitial ready, so it shows
 * at once when the action counter asks for it.
 */
public abstract class AbsAdUserActionHandler extends AbstractAdHandler {

    /**
     * Whether this handler loads its interstitial ahead of time (initPreLoad).
     */
    public abstract boolean canPreload();

    /**
     * Whether the preloaded interstitial is ready to be shown.
     */
    public abstract boolean isPreloaded();

    /**
     * Loads the interstitial in the background; with show true it is shown once loaded.
     */
    public abstract void initPreLoad(boolean show);

    /**
     * Shows the interstitial. Subclasses start their ad screen, then return this.
     *
     * @return true when the interstitial was shown, so that the action counter starts again
     */
    public boolean showInterstitial() {
        return true;
    }
}
