package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * The TCF v2 consent popup (user consent to ads and analytics purposes).
 */
public interface ITcfv2PopupManager {

    /**
     * Asks for the user's consent when the app's settings enable the consent form. With
     * isFirstLaunch true (first launch, or the user asked from the settings screen) the form is
     * shown even when the consent already given is still valid.
     */
    void initTcfv2Popup(Activity activity, boolean isFirstLaunch);
}
