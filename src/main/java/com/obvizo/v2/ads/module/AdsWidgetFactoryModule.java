/*
 * Turns widget settings into ad widget loaders and list indicators. Widget type 11 gets a loader
 * chosen by campaign type and external network, and item type 75 gets GBWidgetAdsIndicator. Every
 * other value, and a null item, yields null.
 */
package com.obvizo.v2.ads.module;

import android.content.Context;

import com.obvizo.v2.ads.core.loaders.WidgetLoaderAdmob;
import com.obvizo.v2.ads.core.loaders.WidgetLoaderDfp;
import com.obvizo.v2.ads.core.loaders.WidgetLoaderInternalAds;
import com.obvizo.v2.ads.core.widgets.indicators.GBWidgetAdsIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.modules.IWidgetsFactoryModule;

public class AdsWidgetFactoryModule implements IWidgetsFactoryModule {

    @Override
    public WidgetLoader createWidgetLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        int type = WidgetsSettings.getGbsettingsWidgetsType(widgetId);
        WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId);

        switch (type) {
            case 11:

                // 11 is the only widget type this factory handles.
                return createAdWidget(context, widgetId, listener);
        }

        return null;
    }

    @Override
    public WidgetBaseIndicator getWidgetIndicator(GBWidgetItem widgetItem){
        // A null item returns null without reading its type.
        if(widgetItem != null)
            switch (widgetItem.getWidgetItemType()) {
                case 75:
                    return new GBWidgetAdsIndicator(widgetItem);
            }
        return null;
    }

    /**
     * Campaign type 1 gives an internal-ads loader. Type 2 with network 2 gives an Admob loader,
     * and type 2 with network 3 gives a Dfp loader. Any other network or campaign type returns
     * null.
     */
    private WidgetLoader createAdWidget(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        int type = WidgetsSettings.getGbsettingsWidgetsCampainAndroidType(widgetId);
        WidgetLoader adLoader = null;

        switch (type) {
            case 1:
                adLoader = new WidgetLoaderInternalAds(context, widgetId, listener);
                break;
            case 2:
                switch (WidgetsSettings.getGbsettingsWidgetsCampainIdasexternalAdnetwork(widgetId)) {
                    case 2:
                        adLoader = new WidgetLoaderAdmob(context, widgetId, listener);
                        break;
                    case 3:
                        adLoader = new WidgetLoaderDfp(context, widgetId, listener);
                        break;
                }
            default:
                break;
        }
        return adLoader;
    }
}
