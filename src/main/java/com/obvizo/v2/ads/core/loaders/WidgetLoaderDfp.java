/*
 * Sets up an ad widget for the dfp network type: selfInit builds a DfpAdItem from the settings
 * node for "dfp" and, only if the admob module manager reports itself activated, passes that
 * manager's bridge implementation to MissingBridgeType.checkCast.
 */
package com.obvizo.v2.ads.core.loaders;

import android.content.Context;

import com.obvizo.v2.core.common.utils.MissingBridgeType;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.data.Settings;

public class WidgetLoaderDfp extends WidgetLoaderAds {

    public WidgetLoaderDfp(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {

        new DfpAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("dfp"));

        // An inactive module leaves selfInit returning normally.
        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
            // Throws ClassCastException for a non-null bridge, NullPointerException otherwise
            MissingBridgeType.checkCast(GBAdmobModuleManager.getInstance()
                    .getBridgeImplementation());
            throw null;
        }
    }

}
