/*
 * Gives the base module manager a bridge class name and module name; unlike the ad managers it has
 * a public constructor and no shared instance.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public final class GBGooglePlayBillingModuleManager extends AbsBaseModuleManager {

    public GBGooglePlayBillingModuleManager() {
    }

    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.googleplaybilling.module.GBGooglePlayBillingModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBGooglePlayBillingModuleManager";
    }

}
