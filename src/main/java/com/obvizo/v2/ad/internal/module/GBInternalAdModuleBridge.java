package com.obvizo.v2.ad.internal.module;

import com.obvizo.v2.ad.internal.core.InternalHandler;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

/**
 * Entry point of the internal ads module (the app's own campaigns, served by InternalHandler).
 * GBInternalAdModuleManager loads it by name and keeps the one instance.
 */
public class GBInternalAdModuleBridge implements IInternalAdModuleInterface {

    private AbsAdUserActionHandler mAdHandler;

    /**
     * Callers create and read handlers from background threads, hence the synchronisation.
     */
    @Override
    public synchronized void createAd(InternalAdItem item, AdsHandlerListener listener) {
        mAdHandler = new InternalHandler(item, listener);
    }

    @Override
    public synchronized AbsAdUserActionHandler getAdHandler() {
        return mAdHandler;
    }
}
