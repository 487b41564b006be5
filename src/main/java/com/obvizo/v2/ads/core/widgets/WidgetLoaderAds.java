/*
 * Loads one ad into a home widget, choosing the banner or rectangle placement from the widget's
 * campaign format, and publishes it as a single widget item. Each call to buildGBWidgetItems makes
 * one choice: if ads must not show, it stops the handler and clears the items; on the first call
 * it fetches content on a background task; on later calls it refreshes. The didGetBanner callback
 * replaces the items with the new ad and notifies on the UI thread. The shouldLoadAd flag is
 * shared with two lifecycle hooks: an app-open ad available on entering the foreground clears it,
 * and each activity stop sets it again. Subclasses must assign adHandler before buildGBWidgetItems
 * runs, because the hiding branch calls stop() on it without a null check.
 */
package com.obvizo.v2.ads.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AdsAppOpenManager;
import com.obvizo.v2.ads.core.widgets.data.GBWidgetAds;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

public abstract class WidgetLoaderAds extends WidgetLoader implements AdsHandlerListener, LifecycleObserver {

    private static final String TAG = "WidgetLoaderAds";

    /**
     * Becomes false when the app enters the foreground while an app-open ad is available, and true
     * again on the activity's ON_STOP. While it is false, home ads stay hidden.
     */
    private boolean shouldLoadAd = true;
    /**
     * Tells apart the first build, which fetches content, from later builds, which refresh it. It
     * is cleared even if the first fetch is skipped.
     */
    private boolean firstTime = true;

    protected AbstractAdHandler adHandler;

    protected int mWidgetAdsFormat;
    protected String handlerFormatString;

    public WidgetLoaderAds(Context context, String widgetId, WidgetLoader.WidgetLoaderListener mListener) {
        super(context, widgetId, mListener);
        mWidgetAdsFormat = WidgetsSettings.getGbsettingsWidgetsCampainAndroidFormat(widgetId);
        // Format 2 gives "homeRectangle". Format 1, or any other value such as 0, gives
        // "homeBanner".
        switch (mWidgetAdsFormat) {
            case 1:
            default:
                handlerFormatString = "homeBanner";
                break;
            case 2:
                handlerFormatString = "homeRectangle";
                break;
        }

        // The cast requires the context's activity to be a LifecycleOwner. Registering the
        // observer is what lets onStop reset shouldLoadAd.
        LifecycleOwner owner = (LifecycleOwner) Utils.getActivityFromContext(context);
        owner.getLifecycle().addObserver(this);

        GBApplication.getDidAppEnterForeground().observe((LifecycleOwner) Utils.getActivityFromContext(context), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean didAppEnterForeground) {
                // Home ads are held back while an app-open ad can be shown after a return to the
                // foreground.
                if (didAppEnterForeground && AdsAppOpenManager.INSTANCE.checkOpenAdAvailability()) {
                    shouldLoadAd = false;
                }
            }
        });
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void buildGBWidgetItems() {
        // Any one of three conditions hides the ad: the flag is cleared, the app-open manager
        // rejects home ads, or ads are disabled for the cached user.
        if(!shouldLoadAd || !((IAdsModuleInterface)AdsModuleManager.getInstance().getBridgeImplementation()).getAppOpenAdManagerInstance().shouldDisplayHomeAds() || GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()) {
            adHandler.stop();
            
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWidgetItems.clear();
                    notifyDataRefreshed();
                }
            });
        } else if(!firstTime) {
            // Calls after the first one ask the same handler to refresh rather than fetch again.
            refreshAds(adHandler);
        } else {
            firstTime = false;
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    // If the handler is null or the context is not an Activity, nothing is
                    // fetched. Since firstTime is already false, the next build goes to refreshAds
                    // instead.
                    if (adHandler != null && mContext instanceof Activity) {
                        adHandler.getWidgetAdContent((Activity) mContext, handlerFormatString);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Does nothing when the handler is null or mContext is not an Activity. Otherwise it calls
     * refreshAdWidget on a background task with this widget's placement string.
     */
    protected void refreshAds(final AbstractAdHandler handler) {
        if (handler != null && mContext instanceof Activity) {
            new AsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {
                    handler.refreshAdWidget((Activity) mContext, handlerFormatString);
                    return null;
                }
            }.execute();
        }
    }

    @Override
    public void didGetBanner(View ad) {

        // When ads are disabled for the parent section, the banner is ignored and the current
        // items stay.
        if (!Settings.getGbsettingsSectionsAdsDisabled(mParentSectionWidgetId)) {
            if (ad != null) {
                // Clearing before adding keeps exactly one ad item, so repeated banners replace
                // one another.
                mWidgetItems.clear();

                GBLog.d(TAG, "didGetBanner");
                // 75 is the same value AdsWidgetFactoryModule.getWidgetIndicator checks to choose
                // GBWidgetAdsIndicator. The item id is the widget id plus "_AD".
                mWidgetItems.add(new GBWidgetAds.Builder(mWidgetId, 75)
                        .setAdView(ad)
                        .setId(mWidgetId + "_AD")
                        .setParentWidgetSectionId(mParentSectionWidgetId)
                        .build());

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataRefreshed();
                    }

                });
            } else
                GBLog.i(TAG, "Didn't get ad view");
        }
    }

    @Override
    public void didFailGetBanner() {
        // A failure is only logged, so an ad shown earlier stays in the list.
        GBLog.d(TAG, "didFailGetBanner");
    }

    /**
     * Splash ads are not used by widgets, so both splash callbacks do nothing.
     */
    @Override
    public void didGetSplash(View ad, boolean onclickallowed, boolean backgroundclickallowed, AbstractAdHandler adHandler) {
    }

    @Override
    public void didFailGetSplash() {

    }

    /**
     * Each stop of the owning activity allows ads again on the next build.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        shouldLoadAd = true;
    }
}
