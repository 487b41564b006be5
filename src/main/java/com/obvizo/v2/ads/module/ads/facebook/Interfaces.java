package com.obvizo.v2.ads.module.ads.facebook;

import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Interfaces of the Facebook Audience Network feature module, whose bridge
 * GBFacebookAdModuleManager loads by name.
 */
public final class Interfaces {

    private Interfaces() {
    }

    /**
     * The Facebook ads module's bridge.
     */
    public interface IFacebookAdModuleInterface {

        /**
         * Creates the module's handler for the item and starts loading its ad; the result comes
         * back through the listener.
         */
        void createAd(FacebookItem item, AdsHandlerListener listener);
    }
}
