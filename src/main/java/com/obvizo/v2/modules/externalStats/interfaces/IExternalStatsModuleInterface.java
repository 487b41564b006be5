/*
 * Declares the operations an external statistics module exposes: provider setup, starting and
 * stopping tracking around an activity, and reporting events, locations, searches, shares, page
 * views and account actions.
 */
package com.obvizo.v2.modules.externalStats.interfaces;

import android.app.Activity;
import android.location.Location;

import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.HashMap;

public interface IExternalStatsModuleInterface {

    void initExternalProviders();

    void startTrackingExternalStats(Activity activity);

    void stopTrackingExternalStats(Activity activity);

    void trackEventExternalStats(String category, String action, String label);

    /**
     * The map is a raw type, so keys and values are unchecked and left to the implementation.
     */
    void trackEventWithCustomParams(String category, HashMap customParamsMap);

    void trackLocation(Location location);

    void trackSearch(StatsManager.SearchStatsItem item);

    void trackSharingExternalStats(StatsManager.SharedStatsItem item);

    void trackPageView(String contentUrl, String contentTitle);

    /**
     * Passes the user's current consent choice so tracking can follow it.
     */
    void updateTrackingConsent(boolean hasConsentInTracking);

    ICommerceStatsInterface getCommerceStatsManager();

    void trackLogin(String method);

    void trackSignUp(String method);

    void trackLogout();
}
