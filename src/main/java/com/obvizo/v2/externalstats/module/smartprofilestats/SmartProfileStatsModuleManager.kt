package com.obvizo.v2.externalstats.module.smartprofilestats

import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * Manager of the SmartProfile stats module. Its bridge, an AbsBaseStatsProvider, joins the
 * providers of GBExternalStatsModuleBridge when the module is installed.
 */
object SmartProfileStatsModuleManager : AbsBaseModuleManager() {

    override fun getBridgeClassName(): String {
        // Named by string: the class lives in the module, not in the base app.
        return "com.obvizo.v2.smartprofilestats.module.GBSmartProfileStatsModuleBridge"
    }

    override fun getModuleName(): String {
        return "GBSmartProfileStatsModule"
    }
}
