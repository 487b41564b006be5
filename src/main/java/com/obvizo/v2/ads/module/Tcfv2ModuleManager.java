package com.obvizo.v2.ads.module;

import android.app.Activity;

import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager;
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager;

/**
 * The ads module's consent popup, handed out by AdsModuleBridge.getTcfv2PopupManager: it passes
 * the requests on to Tcfv2PopupManager.
 */
public class Tcfv2ModuleManager implements ITcfv2PopupManager {

    @Override
    public void initTcfv2Popup(Activity activity, boolean isFirstLaunch) {
        Tcfv2PopupManager.INSTANCE.initTcfv2Popup(activity, isFirstLaunch);
    }
}
