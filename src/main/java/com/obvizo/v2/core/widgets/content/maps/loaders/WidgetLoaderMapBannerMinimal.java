package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of places (item type 49) in one horizontal list. Full-screen pager: one page per item, with a page indicator.
 */
public class WidgetLoaderMapBannerMinimal extends BaseWidgetLoaderMap {

    public WidgetLoaderMapBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_MINIMAL, 49);
    }
}
