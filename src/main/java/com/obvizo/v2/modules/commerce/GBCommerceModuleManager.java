/*
 * Supplies the commerce module's name and bridge class to the base manager and hands out a lazily
 * created shared instance. It narrows the bridge to the commerce interface and adds a commerce API
 * check to activation.
 */
package com.obvizo.v2.modules.commerce;

import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class GBCommerceModuleManager extends AbsBaseModuleManager {
    private static GBCommerceModuleManager instance;
    /**
     * While this is false, activation also requires GBApiUserManager.isCommerceAPI() to return
     * true.
     */
    private boolean isSandboxApp = false;

    /*----------*/
    /* Abstract */
    /*----------*/
    @Override
    protected String getBridgeClassName() {
        return "com.obvizo.v2.commerce.module.GBCommerceModuleBridge";
    }

    @Override
    protected String getModuleName() {
        return "GBCommerceModule";
    }

    public static final GBCommerceModuleManager getInstance() {
        if (instance == null) {
            instance = new GBCommerceModuleManager();
        }
        return instance;
    }

    /**
     * The bridge as the commerce module's interface; null when the module's bridge cannot be
     * loaded or is not a commerce bridge.
     */
    @Override
    public ICommerceModuleInterface getBridgeImplementation() {
        Object bridge = super.getBridgeImplementation();
        return bridge instanceof ICommerceModuleInterface ? (ICommerceModuleInterface) bridge : null;
    }

    @Override
    public boolean isModuleActivated() {
        // Outside a sandbox app the commerce API check runs first and short-circuits, so the
        // bridge is not loaded when that check is false.
        if (!isSandboxApp) {
            return GBApiUserManager.isCommerceAPI() && super.isModuleActivated();
        } else {
            return super.isModuleActivated();
        }
    }
}
