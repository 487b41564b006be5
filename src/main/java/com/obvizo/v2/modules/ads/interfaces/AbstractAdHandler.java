package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * One ad provider's handler for one ad item: it fetches the provider's banners, widget ads,
 * splashes and app-open ads and reports them to its AdsHandlerListener. The request methods do
 * blocking network work, so callers run them off the main thread.
 */
public abstract class AbstractAdHandler implements IAdsHandler {

    /**
     * Requests a full-screen ad; the result comes back through didGetSplash or didFailGetSplash.
     */
    public abstract void getSplash(Activity activity);

    /**
     * Replaces the banner shown by getBanner with a fresh one.
     */
    public abstract void refreshAdViewBanner(Activity activity);

    /**
     * Replaces the home widget ad of the given format ("homeBanner" or "homeRectangle") with a
     * fresh one.
     */
    public abstract void refreshAdWidget(Activity activity, String widgetType);

    /**
     * Stops delivering ads to the listener, e.g. while home ads must not be shown.
     */
    public abstract void stop();

    /**
     * Cancels the scheduled refresh of banners and widget ads for good.
     */
    public abstract void stopAutoRefresh();
}
