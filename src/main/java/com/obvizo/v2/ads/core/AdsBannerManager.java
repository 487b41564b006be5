package com.obvizo.v2.ads.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import java.util.ArrayList;

/**
 * Banner of one screen. The items of the ads strategy are tried in their listed order: each one
 * whose provider module is active is asked for a banner, and a failure moves on to the next item,
 * until one delivers (onAdExists) or none is left (onAdFailed). The handler that delivered keeps
 * refreshing its banner, and each new view is handed on too. A refresh starts over from the first
 * item.
 *
 * Internal campaigns and AdMob give banners; DFP and Facebook items have no banner handler and
 * are passed over.
 */
public class AdsBannerManager implements IAdsBannerManager {

    private static final String TAG = AdsBannerManager.class.getSimpleName();

    private final AdsManagerListener mListener;
    private final String mAdPlacement;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Activity mActivity;
    /**
     * Number of the current request: callbacks of an earlier request (before a refresh) are
     * dropped.
     */
    private int mRequest;
    /**
     * Position in the strategy of the item being asked, -1 before the first one.
     */
    private int mItemIndex;
    private AbstractAdHandler mCurrentHandler;

    /**
     * Requests the banner at once.
     *
     * @param adPlacement the screen the banner belongs to (its section id), for the logs
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, String adPlacement) {
        mListener = listener;
        mAdPlacement = adPlacement;
        requestBanner(activity);
    }

    @Override
    public void refreshBanner(Activity activity) {
        requestBanner(activity);
    }

    private void requestBanner(Activity activity) {
        int request;
        synchronized (this) {
            stopCurrentHandler();
            mActivity = activity;
            mRequest++;
            mItemIndex = -1;
            request = mRequest;
        }
        GBLog.d(TAG, "requesting banner for " + mAdPlacement);
        tryNextItem(request);
    }

    private void stopCurrentHandler() {
        if (mCurrentHandler != null) {
            mCurrentHandler.stopAutoRefresh();
            mCurrentHandler = null;
        }
    }

    /**
     * Asks the next item of the strategy that has a banner handler; reports the failure when none
     * is left.
     */
    private void tryNextItem(int request) {
        ArrayList items = AdsStrategy.getInstance().getStrategyAdItems();
        while (true) {
            final Activity activity;
            final AbstractAdHandler handler;
            synchronized (this) {
                if (request != mRequest) {
                    return;
                }
                mItemIndex++;
                if (items == null || mItemIndex >= items.size() || mActivity == null) {
                    break;
                }
                activity = mActivity;
                handler = createHandler((AdItem) items.get(mItemIndex), new BannerListener(request, mItemIndex));
                mCurrentHandler = handler;
            }
            if (handler != null) {
                // The handlers download their campaigns and images on the calling thread.
                GBThreadPoolExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handler.getBanner(activity);
                        } catch (Exception e) {
                            GBLog.e(TAG, e.getMessage(), e);
                            handler.stopAutoRefresh();
                            onItemFailed(request, -1);
                        }
                    }
                });
                return;
            }
        }
        GBLog.i(TAG, "no banner for " + mAdPlacement);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(request)) {
                    mListener.onAdFailed();
                }
            }
        });
    }

    /**
     * The banner handler of the item, or null when its provider gives no banner or its module is
     * not active.
     */
    private AbstractAdHandler createHandler(AdItem item, AdsHandlerListener listener) {
        if (item == null || item.getType() == null) {
            return null;
        }
        switch (item.getType()) {
            case INTERNAL:
                if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
                    IInternalAdModuleInterface bridge = (IInternalAdModuleInterface) GBInternalAdModuleManager.getInstance().getBridgeImplementation();
                    synchronized (bridge) {
                        bridge.createAd((InternalAdItem) item, listener);
                        return bridge.getAdHandler();
                    }
                }
                return null;
            case ADMOB:
                if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
                    return ((IAdmobModuleInterface) GBAdmobModuleManager.getInstance().getBridgeImplementation()).newInstance((AdmobAdItem) item, listener);
                }
                return null;
            default:
                return null;
        }
    }

    private synchronized boolean isCurrent(int request) {
        return request == mRequest;
    }

    /**
     * itemIndex -1 means the item being asked, whatever its position.
     */
    private void onItemFailed(int request, int itemIndex) {
        synchronized (this) {
            if (request != mRequest || (itemIndex != -1 && itemIndex != mItemIndex)) {
                return;
            }
            mCurrentHandler = null;
        }
        tryNextItem(request);
    }

    /**
     * Listener of one item's handler within one request.
     */
    private class BannerListener implements AdsHandlerListener {

        private final int mListenerRequest;
        private final int mListenerItemIndex;
        /**
         * A handler may report one failure several times; only the first one moves on.
         */
        private boolean mFailed;

        BannerListener(int request, int itemIndex) {
            mListenerRequest = request;
            mListenerItemIndex = itemIndex;
        }

        @Override
        public void didGetBanner(final View bannerView) {
            if (bannerView == null) {
                didFailGetBanner();
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(mListenerRequest)) {
                        mListener.onAdExists(bannerView);
                    }
                }
            });
        }

        @Override
        public void didFailGetBanner() {
            synchronized (this) {
                if (mFailed) {
                    return;
                }
                mFailed = true;
            }
            onItemFailed(mListenerRequest, mListenerItemIndex);
        }
    }
}
