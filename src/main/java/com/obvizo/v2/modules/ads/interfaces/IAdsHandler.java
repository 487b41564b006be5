/*
 * Declares the app-facing ad calls: fetching and showing the open ad, its launch flag and LiveData
 * state, and banner and widget content.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

import androidx.lifecycle.LiveData;

public interface IAdsHandler {
    void showOpenAd();

    void fetchOpenAd(boolean force);

    void setOpenAdShownAtLaunch(boolean shownAtLaunch);

    boolean getOpenAdShownAtLaunch();

    LiveData getOpenAdState();

    void getBanner(Activity activity);

    void getWidgetAdContent(Activity activity, String adUnit);
}
