package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of places (item type 48) in one horizontal list. Horizontal list of fixed height, without pager effect or page indicator.
 */
public class WidgetLoaderMapBannerVisual extends BaseWidgetLoaderMap {

    public WidgetLoaderMapBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_VISUAL, 48);
    }
}
