/*
 * Gives the base module manager the bridge class name and module name for this ad module, and
 * exposes one shared instance through getInstance.
 */
package com.obvizo.v2.ads.module.ads.facebook;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBFacebookAdModuleManager extends AbsBaseModuleManager{

    private static GBFacebookAdModuleManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static final GBFacebookAdModuleManager getInstance() {
        if (instance == null) {
            instance = new GBFacebookAdModuleManager();
        }
        return instance;
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.facebook.module.GBFacebookAdModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBFacebookAdModule";
    }
}
