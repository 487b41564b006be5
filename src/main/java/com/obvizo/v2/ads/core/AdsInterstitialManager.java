/*
 * Decides when to show an interstitial ad as the user moves between sections, by counting user
 * actions against a configured delay. initManager runs from getInstance(), or is called by the
 * caller after getInstance(false). It builds one handler per strategy identifier, starts
 * preloading and arms the counter. onUserAction then raises the counter for each action in a
 * section that allows ads. Once the counter reaches the delay and a handler is ready, taken in
 * strategy order, that handler shows its ad; a reported show resets the counter and timestamp and
 * preloads again. The whole flow stays off when interstitials are configured to run at launch.
 */
package com.obvizo.v2.ads.core;

import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdsInterstitialManager {

    private static final String TAG = AdsInterstitialManager.class.getSimpleName();

    /**
     * Single shared instance, created lazily and never cleared in this class.
     */
    private static AdsInterstitialManager instance = null;

    /**
     * Maps an ad item identifier to its handler. It is filled only by initAdsHandlers, so it stays
     * null until initManager runs with interstitials enabled.
     */
    private Map mMapHandler;

    /**
     * Counts actions since the last reported show. It starts at the configured delay, so the first
     * counted action can already show an ad.
     */
    private int mUserActionCounter;

    /**
     * Start of the current counting window, checked against a one-day limit.
     */
    private long mTimestamp;

    private boolean mIsInterstitialEnabled;

    private AdsHandlerListener mAdsListener = null;

    private AdsInterstitialManager()
    {
    }

    /**
     * Walks the strategy items in order and returns the first mapped handler whose ad is preloaded
     * or needs no preload, so strategy order is the priority order. Returns null when no item
     * qualifies or the map is empty; the map must have been built first.
     */
    private AbsAdUserActionHandler getAdReadyToShow()
    {
        AbsAdUserActionHandler handler = null;
        if (AdsStrategy.getInstance().getStrategyAdItems() != null && !mMapHandler.isEmpty())
        {
            for (int i = 0 ; i < AdsStrategy.getInstance().getStrategyAdItems().size(); i++)
            {
                AdItem adItem = (AdItem) AdsStrategy.getInstance().getStrategyAdItems().get(i);

                if (adItem != null)
                {
                    handler = (AbsAdUserActionHandler)mMapHandler.get(adItem.getIdentifier());
                    if (handler != null && (handler.isPreloaded() || !handler.canPreload()))
                    {
                        return handler;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Creates one listener on first use and shares it with every handler built in initAdsHandlers.
     * Only a splash failure does anything here, and it is just logged.
     */
    private AdsHandlerListener getAdsListener()
    {
        if (mAdsListener != null) return mAdsListener;
        mAdsListener = new AdsHandlerListener() {

            @Override
            public void didGetSplash(View splashView, boolean isCache,
                    boolean isDefault, AbstractAdHandler handler)
            {
            }

            @Override
            public void didFailGetSplash()
            {
                onFailedInitInterstitial();
            }

            @Override
            public void didGetBanner(View bannerView)
            {
            }

            @Override
            public void didFailGetBanner()
            {
            }
        };
        return mAdsListener;
    }

    public static AdsInterstitialManager getInstance()
    {
        if (instance == null)
        {
            instance = new AdsInterstitialManager();
            instance.initManager();
        }

        return instance;
    }

    /**
     * With init false the instance is created unarmed, and initManager must be called before
     * onUserAction has any effect. If the instance already exists, the flag is ignored.
     */
    public static AdsInterstitialManager getInstance(boolean init)
    {
        if (instance == null)
        {
            instance = new AdsInterstitialManager();
            if (init) instance.initManager();
        }

        return instance;
    }

    /**
     * Rebuilds the map from scratch, and duplicate identifiers keep the first handler. Only the
     * INTERNAL branch assigns handler, so ADMOB and DFP items have their ads created but get no
     * map entry and are never picked by getAdReadyToShow.
     */
    private void initAdsHandlers()
    {
        mMapHandler = new HashMap();

        if (AdsStrategy.getInstance().getStrategyAdItems() != null)
        {
            for (AdItem adItem : (ArrayList<AdItem>) AdsStrategy.getInstance().getStrategyAdItems())
            {
                if (adItem != null)
                {
                    AbsAdUserActionHandler handler = (AbsAdUserActionHandler)mMapHandler.get(adItem.getIdentifier());
                    if (handler == null)
                    {
                        // An inactive provider module leaves handler null, so that item gets no
                        // entry.
                        switch (adItem.getType())
                        {
                            case INTERNAL:
                                if (GBInternalAdModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IInternalAdModuleInterface) GBInternalAdModuleManager.getInstance().getBridgeImplementation()).createAd((InternalAdItem) adItem, getAdsListener());
                                    handler = ((IInternalAdModuleInterface) GBInternalAdModuleManager.getInstance().getBridgeImplementation()).getAdHandler();
                                }
                                break;
                            case ADMOB:
                                if (GBAdmobModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IAdmobModuleInterface) GBAdmobModuleManager.getInstance().getBridgeImplementation()).createAd((AdmobAdItem) adItem, getAdsListener());
                                }
                                break;
                            case DFP:
                                if (GBAdmobModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IAdmobModuleInterface) GBAdmobModuleManager.getInstance().getBridgeImplementation()).createAd((DfpAdItem) adItem, getAdsListener());
                                }
                                break;
                            default:
                                GBLog.i(TAG, "unable to get splash : ad provider unknown");
                                break;
                        }

                        if (handler != null)
                            mMapHandler.put(adItem.getIdentifier(), handler);
                    }
                }
            }
        }
    }

    /**
     * Arming at the delay value means the next counted action reaches the threshold. For example,
     * with a delay of 3 the counter goes from 3 to 4, and 4 >= 3 passes.
     */
    private void initCounter()
    {
        mUserActionCounter = Settings.getGbsettingsinterstitialCounterDelay();
        mTimestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Asks each handler that supports preloading and has nothing loaded yet to start loading.
     * Handlers already loaded are left alone, so repeated calls don't reload them.
     */
    private void initPreloadAds()
    {
        Iterator it = mMapHandler.values().iterator();
        while (it.hasNext())
        {
            AbsAdUserActionHandler handler = (AbsAdUserActionHandler)it.next();
            if (handler.canPreload() && !handler.isPreloaded())
            {
                handler.initPreLoad(false);
            }
        }
    }

    /**
     * True only when neither interstitials nor ads in general are disabled for the section.
     */
    private boolean isAdsEnabledOnSection(String idSection)
    {
        return !Settings.getGbsettingsSectionsAdsInterstitialDisabled(idSection) && !Settings.getGbsettingsSectionsAdsDisabled(idSection);
    }

    private boolean isCurrentCounterValid()
    {
        boolean res = false;
        Calendar now = Calendar.getInstance();
        long timeNow = now.getTimeInMillis();
        // 24*60*60*1000 is one day in milliseconds; a window older than that is stale.
        if ((timeNow - mTimestamp) < 24*60*60*1000)
            res = true;
        return res;
    }

    private void onFailedInitInterstitial()
    {
        GBLog.d(TAG, "onFailedInitInterstitial");
    }

    /**
     * Requires both enough actions and a ready handler; the readiness test repeats the one in
     * getAdReadyToShow.
     */
    private boolean shouldDisplayInterstitial()
    {
        AbsAdUserActionHandler currentHandler = getAdReadyToShow();
        return  mUserActionCounter >= Settings.getGbsettingsinterstitialCounterDelay() && ((currentHandler != null) && (currentHandler.isPreloaded() || !currentHandler.canPreload()));
    }

    public void initManager()
    {
        // Launch interstitials and action-driven interstitials exclude each other here. When the
        // launch setting is on, nothing is initialised and onUserAction does nothing.
        mIsInterstitialEnabled = !Settings.getGbsettingsInterstitialAtLaunch();
        if (mIsInterstitialEnabled)
        {
            initCounter();
            initAdsHandlers();
            initPreloadAds();
        }
    }

    public void onUserAction(String idSection)
    {
        if (mIsInterstitialEnabled)
        {
            // A stale window re-arms the counter at the delay, so after a day without a show the
            // next counted action can show an ad.
            if (!isCurrentCounterValid())
                initCounter();

            if (isAdsEnabledOnSection(idSection))
            {
                // Actions in sections with ads disabled are not counted.
                mUserActionCounter++;

                if (shouldDisplayInterstitial())
                {
                    // Looked up again because shouldDisplayInterstitial does not return the
                    // handler it found.
                    AbsAdUserActionHandler currentHandler = getAdReadyToShow();

                    boolean scheduleNewCounter = false;
                    if (currentHandler != null)
                    {
                        scheduleNewCounter = currentHandler.showInterstitial();
                    }

                    // The counter resets only when the handler reports a show; otherwise it keeps
                    // climbing and every following action retries. For example, with a delay of 5
                    // the counter is 0 after a show, and the fifth counted action brings it to 5
                    // and tries again.
                    if (scheduleNewCounter)
                    {
                        mUserActionCounter = 0;
                        mTimestamp = Calendar.getInstance().getTimeInMillis();
                        // Re-requests preloads for any handler left without a loaded ad before the
                        // next threshold is reached.
                        initPreloadAds();
                    }
                }
            }
        }
    }
}
