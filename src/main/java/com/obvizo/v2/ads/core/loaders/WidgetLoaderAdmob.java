/*
 * Sets up an ad widget for the admob network type: selfInit builds an AdmobAdItem from the
 * settings node for that type, then checks the module manager's activation flag before passing its
 * bridge implementation to MissingBridgeType.checkCast.
 */
package com.obvizo.v2.ads.core.loaders;

import android.content.Context;

import com.obvizo.v2.core.common.utils.MissingBridgeType;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.data.Settings;

public class WidgetLoaderAdmob extends WidgetLoaderAds {

    public WidgetLoaderAdmob(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {

        new AdmobAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("admob"));

        // When the module is not activated, selfInit does nothing more and returns normally.
        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
            // Throws ClassCastException for a non-null bridge, NullPointerException otherwise
            MissingBridgeType.checkCast(GBAdmobModuleManager.getInstance()
                    .getBridgeImplementation());
            throw null;
        }
    }
}
