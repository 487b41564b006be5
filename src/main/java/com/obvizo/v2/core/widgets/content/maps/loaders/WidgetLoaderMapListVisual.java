package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each place as a full-width visual row of item type 19.
 */
public class WidgetLoaderMapListVisual extends BaseWidgetLoaderMap {

    public WidgetLoaderMapListVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CLASSIC, 19);
    }
}
