package com.obvizo.v2.ads.module.ads.admob;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Interfaces of the AdMob feature module, whose bridge GBAdmobModuleManager loads by name.
 */
public final class Interfaces {

    private Interfaces() {
    }

    /**
     * The AdMob module's bridge.
     */
    public interface IAdmobModuleInterface {

        /**
         * Creates the module's handler for an AdMob item and starts loading its ad; the result
         * comes back through the listener.
         */
        void createAd(AdmobAdItem item, AdsHandlerListener listener);

        /**
         * Same as createAd(AdmobAdItem, ...), for a Google Ad Manager (DFP) item.
         */
        void createAd(DfpAdItem item, AdsHandlerListener listener);

        /**
         * A new handler for the item, reporting to the listener; it loads nothing until asked.
         */
        AbstractAdHandler newInstance(AdmobAdItem item, AdsHandlerListener listener);
    }
}
