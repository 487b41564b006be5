/*
 * Supplies the ads module's name and bridge class to the base manager and hands out one lazily
 * created shared instance.
 */
package com.obvizo.v2.modules.ads;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public class AdsModuleManager extends AbsBaseModuleManager {
    private static AdsModuleManager instance;

    /*----------*/
    /* Abstract */
    /*----------*/
    @Override
    public String getBridgeClassName() {
        return "com.obvizo.v2.ads.module.AdsModuleBridge";
    }

    @Override
    public String getModuleName() {
        return "GBAdsModule";
    }

    public static AdsModuleManager getInstance() {
        // The first call constructs the manager, which posts its install attempt.
        if (instance == null) {
            instance = new AdsModuleManager();
        }
        return instance;
    }
}
