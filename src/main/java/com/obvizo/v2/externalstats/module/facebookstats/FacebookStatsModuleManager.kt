package com.obvizo.v2.externalstats.module.facebookstats

import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * Manager of the Facebook app events stats module. Its bridge, an AbsBaseStatsProvider, joins the
 * providers of GBExternalStatsModuleBridge when the module is installed.
 */
object FacebookStatsModuleManager : AbsBaseModuleManager() {

    override fun getBridgeClassName(): String {
        // Named by string: the class lives in the module, not in the base app.
        return "com.obvizo.v2.facebookstats.module.GBFacebookStatsModuleBridge"
    }

    override fun getModuleName(): String {
        return "GBFacebookStatsModule"
    }
}
