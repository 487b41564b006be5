package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of places (item type 50) in one horizontal list. Full-screen pager of polaroid cards, with a page indicator.
 */
public class WidgetLoaderMapBannerPolaroid extends BaseWidgetLoaderMap {

    public WidgetLoaderMapBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_POLAROID, 50);
    }
}
