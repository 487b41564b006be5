/*
 * Supplies the classic V3 module's name and bridge class to the base manager, with one eagerly
 * created instance held in INSTANCE.
 */
package com.obvizo.v2.modules.classicV3;

import com.obvizo.v2.modules.AbsBaseModuleManager;

public final class GBClassicV3ModuleManager extends AbsBaseModuleManager {

    /**
     * Created when the class loads, so the install attempt is posted at that moment.
     */
    public static final GBClassicV3ModuleManager INSTANCE = new GBClassicV3ModuleManager();

    /*----------*/
    /* Abstract */
    /*----------*/
    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.classicV3.module.GBClassicV3ModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBClassicV3Module";
    }

    /*-------------*/
    /* Constructor */
    /*-------------*/
    private GBClassicV3ModuleManager() {
        super();
    }
}
