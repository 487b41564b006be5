/*
 * Tries the strategy's ad items one at a time, in list order, to produce a launch ad, and reports
 * the first success or an overall failure to an AdsSplashManagerListener. initManager starts at
 * index 0. showInterstitialAtLaunch either hands the item to showInterstitialAds, which asks the
 * provider module on a background thread with this object as listener, or treats it as failed.
 * Failure paths end in didFailGetSplash, which advances mAdIndexOnList and tries the next item, so
 * that index is the shared cursor of the chain. A provider's didGetSplash or didGetBanner passes
 * the view on to the listener.
 */
package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;

import java.util.ArrayList;

public class AdsSplashManager implements AdsHandlerListener
{
    private static final String TAG = AdsSplashManager.class.getSimpleName();

    private Activity mActivity;

    /**
     * Snapshot of the strategy list taken at construction; it is null when no strategy is
     * configured.
     */
    private ArrayList adItemsList = null;

    /**
     * Index of the item currently being tried; it only ever increases.
     */
    private int mAdIndexOnList = 0;

    private AdsSplashManagerListener mListener;

    private View mView;

    public AdsSplashManager(Activity acti, AdsSplashManagerListener listener)
    {
        mActivity = acti;
        mListener = listener;
        adItemsList = AdsStrategy.getInstance().getStrategyAdItems();
    }

    /**
     * Returns null past the end of the list instead of throwing.
     */
    private AdItem getAdItemToDisplay(int index)
    {
        AdItem item = null;
        if (index < adItemsList.size())
        {
            item = (AdItem) adItemsList.get(index);
        }

        return item;
    }

    private void initSplash()
    {
        GBLog.v(TAG, "Initializing Splash");
        if (adItemsList != null && adItemsList.size() != 0)
            showInterstitialAtLaunch(mAdIndexOnList);
    }

    /**
     * INTERNAL, FACEBOOK and DFP items are tried only when interstitials at launch are enabled,
     * and ADMOB items are always skipped. An item of unknown type returns without calling
     * didFailGetSplash, so the chain stops there and the listener hears nothing.
     */
    private void showInterstitialAtLaunch(int index)
    {
        AdItem itemToDisplay = getAdItemToDisplay(index);
        if (itemToDisplay != null)
        {
            switch (itemToDisplay.getType())
            {
                case INTERNAL:
                case FACEBOOK:
                case DFP:
                    if (Settings.getGbsettingsInterstitialAtLaunch())
                    {
                        showInterstitialAds(itemToDisplay);
                        return;
                    }
                    break;
                case ADMOB:
                    break;
                default:
                    return;
            }

            // This ad can't be shown at launch: move on to the next one
            didFailGetSplash();
        }
    }

    /**
     * A banner failure from a provider counts as a failed splash and moves on to the next item.
     */
    @Override
    public void didFailGetBanner()
    {
        didFailGetSplash();
    }

    @Override
    public void didFailGetSplash()
    {
        mView = null;
        GBLog.d(TAG, "didFailGetSplash");
        // With three items, failures move the index from 0 to 1, 2 and 3, and only at 3, equal to
        // the size, is onSplashFailed sent.
        mAdIndexOnList += 1;
        if (mAdIndexOnList < AdsStrategy.getInstance().getStrategyAdItems().size()) {
            // Off the main thread the next item is tried directly. On the main thread the attempt
            // moves to a background task, so the provider calls run off the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) showInterstitialAtLaunch(mAdIndexOnList);
            else new AsyncTask<Void, Void, View>() {
                @Override
                protected View doInBackground(Void... params) {
                    showInterstitialAtLaunch(mAdIndexOnList);
                    return null;
                }
            }.execute();
        }
        else
        {
            // The equality check means onSplashFailed is sent once, on the call that moves the
            // index exactly to the end.
            if (mListener != null && mAdIndexOnList == AdsStrategy.getInstance().getStrategyAdItems().size())
                mListener.onSplashFailed();
        }
    }

    /**
     * Banner results are passed on as a splash that is neither cached nor default and has no
     * handler.
     */
    @Override
    public void didGetBanner(View bannerView)
    {
        didGetSplash(bannerView, false, false, null);
    }

    @Override
    public void didGetSplash(View splashView, boolean isCache,
            boolean isDefault, AbstractAdHandler handler)
    {
        // Holds the latest result view; a failure clears it again.
        mView = splashView;
        GBLog.d(TAG, "didGetSplash");
        if (mListener != null)
            mListener.onSplashExists(mView, isCache, isDefault, handler);
    }

    /**
     * An empty or null strategy fails right away. The listener is called directly here, so one
     * must be supplied whenever no ad items exist.
     */
    public void initManager()
    {
        if (adItemsList != null && adItemsList.size() != 0)
            initSplash();
        else
            mListener.onSplashFailed();
    }

    /**
     * Provider calls run on a background thread, and results come back through this class's
     * callbacks. An exception is logged and advances to the next item.
     */
    public void showInterstitialAds(final AdItem item)
    {
        AsyncTask<Void, Void, View> task = new AsyncTask<Void, Void, View>() {
            @Override
            protected View doInBackground(Void... params)
            {
                try
                {
                    if (item != null)
                    {
                        // For INTERNAL the ad is created and its splash requested here. The other
                        // providers are only given createAd, with this object as their listener.
                        switch (item.getType())
                        {
                            case INTERNAL:
                                if (GBInternalAdModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IInternalAdModuleInterface)GBInternalAdModuleManager.getInstance().getBridgeImplementation()).createAd((InternalAdItem) item, AdsSplashManager.this);
                                    GBLog.i(TAG, "getting Internal splash");
                                    ((IInternalAdModuleInterface)GBInternalAdModuleManager.getInstance().getBridgeImplementation()).getAdHandler().getSplash(mActivity);
                                }
                                else
                                    didFailGetSplash();
                                break;
                            case ADMOB:
                                if (GBAdmobModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IAdmobModuleInterface)GBAdmobModuleManager.getInstance().getBridgeImplementation()).createAd((AdmobAdItem) item, AdsSplashManager.this);
                                }
                                else
                                    didFailGetSplash();
                                break;
                            case DFP:
                                if (GBAdmobModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IAdmobModuleInterface)GBAdmobModuleManager.getInstance().getBridgeImplementation()).createAd((DfpAdItem) item, AdsSplashManager.this);
                                }
                                else
                                    didFailGetSplash();
                                break;
                            case FACEBOOK:
                                if (GBFacebookAdModuleManager.getInstance().isModuleActivated())
                                {
                                    ((IFacebookAdModuleInterface)GBFacebookAdModuleManager.getInstance().getBridgeImplementation()).createAd((FacebookItem) item, AdsSplashManager.this);
                                }
                                else
                                    didFailGetSplash();
                                break;
                            default:
                                GBLog.i(TAG, "unable to get splash : ad provider unknown");
                                didFailGetSplash();
                                break;
                        }
                    }
                    else
                    {
                        // A null item counts as a failure, so the chain keeps going.
                        GBLog.w(TAG, "unable to get splash : item = null");
                        didFailGetSplash();
                    }

                }
                catch (Exception e)
                {
                    // The catch also covers casts: an item whose type says ADMOB but isn't an
                    // AdmobAdItem is logged and the next item is tried.
                    GBLog.e(TAG, e.getMessage(), e);
                    didFailGetSplash();
                }

                return null;
            }
        };

        task.execute();
    }
}
