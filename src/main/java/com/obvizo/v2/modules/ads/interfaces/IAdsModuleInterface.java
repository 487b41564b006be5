/*
 * Contract the ads module's bridge offers: initializing the module, reporting user actions per
 * screen, building open-ad, banner and native ad managers, starting the interstitial activity, and
 * giving out the TCF popup manager, a widget factory and ad items parsed from Jackson JSON nodes.
 */
package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;

public interface IAdsModuleInterface {
    void initAdsModule();
    void onUserAction(String screen);
    IAppOpenAdManager getAppOpenAdManagerInstance();
    IAdsBannerManager buildAdsBannerManager(Activity item, AdsManagerListener listener, String adUnit);
    IAdsBannerManager buildFacebookNativeAdsManager(Activity item, AdsManagerListener listener);
    void startAdInterstitialActivity(Context context);
    ITcfv2PopupManager getTcfv2PopupManager();
    IWidgetsFactoryModule getWidgetFactory();
    AdItem factoryAdItemsFromJson(JsonNode data);
}
