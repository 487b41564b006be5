/*
 * Gives the base module manager a bridge class name and module name, and exposes one shared
 * instance through getInstance.
 */
package com.obvizo.v2.ads.module.ads.admob;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public class GBAdmobModuleManager extends AbsBaseModuleManager {

    private static GBAdmobModuleManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static final GBAdmobModuleManager getInstance() {
        if (instance == null) {
            instance = new GBAdmobModuleManager();
        }
        return instance;
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.ad.admob.module.GBAdmobModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBAdmobModule";
    }

}
