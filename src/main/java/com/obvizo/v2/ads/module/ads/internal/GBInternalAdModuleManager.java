/*
 * Gives the base module manager the bridge class name and module name for this ad module, and
 * exposes one shared instance through getInstance.
 */
package com.obvizo.v2.ads.module.ads.internal;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBInternalAdModuleManager extends AbsBaseModuleManager {

    private static GBInternalAdModuleManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static final GBInternalAdModuleManager getInstance() {
        if (instance == null) {
            instance = new GBInternalAdModuleManager();
        }
        return instance;
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.internal.module.GBInternalAdModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBInternalAdModule";
    }
}
