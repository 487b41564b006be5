package com.obvizo.v2.ads.core.loaders;

import android.content.Context;

import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * WidgetLoaderInternalAds è una classe che gestisce il caricamento degli adv del provider
 * Internal. All'interno del provider Internal sono gestiti i casi di:
 * - Banner adv
 * - HomeBanner adv
 * - HomeRectangle adv
 * - Splashscreen adv
 */

public class WidgetLoaderInternalAds extends WidgetLoaderAds {

    public WidgetLoaderInternalAds(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {

        // The campaign id for this widget becomes the item's identifier. The module bridge then
        // loads it, with this loader as the callback target.
        InternalAdItem mAdItem = new InternalAdItem(WidgetsSettings.getGbsettingsWidgetsCampainAndroidId(mWidgetId));

        if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
            ((IInternalAdModuleInterface) GBInternalAdModuleManager.getInstance().getBridgeImplementation()).createAd(mAdItem, this);
            // Kept so clean() can stop its auto refresh. It stays null when the module is
            // inactive, hence the null check in clean().
            adHandler = ((IInternalAdModuleInterface) GBInternalAdModuleManager.getInstance().getBridgeImplementation()).getAdHandler();
        }
    }

    @Override
    public void clean() {
        super.clean();
        if (adHandler != null) {
            adHandler.stopAutoRefresh();
        }
    }
}
