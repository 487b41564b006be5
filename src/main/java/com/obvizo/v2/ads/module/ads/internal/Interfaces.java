package com.obvizo.v2.ads.module.ads.internal;

import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Interfaces of the internal ads feature module (the app's own campaigns), whose bridge
 * GBInternalAdModuleManager loads by name.
 */
public final class Interfaces {

    private Interfaces() {
    }

    /**
     * The internal ads module's bridge.
     */
    public interface IInternalAdModuleInterface {

        /**
         * Creates a handler for the campaign item that reports to the listener. It loads nothing
         * until asked (getBanner, getSplash, getWidgetAdContent, initPreLoad).
         */
        void createAd(InternalAdItem item, AdsHandlerListener listener);

        /**
         * The handler made by the last createAd call, or null before the first one.
         */
        AbsAdUserActionHandler getAdHandler();
    }
}
