/*
 * Registers the external stats module with the shared module manager base class by supplying its
 * bridge class name and module name, through one eagerly created instance.
 */
package com.obvizo.v2.modules.externalStats;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public final class ExternalStatsModuleManager extends AbsBaseModuleManager {
    public static final ExternalStatsModuleManager INSTANCE = new ExternalStatsModuleManager();

    private ExternalStatsModuleManager() {
    }

    @Override
    protected String getBridgeClassName() {
        // Fully qualified name of the bridge class, returned as a plain string.
        return "com.obvizo.v2.externalstats.module.GBExternalStatsModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "ExternalStatsModule";
    }
}
