package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each place as a full-width classic row of item type 16.
 */
public class WidgetLoaderMapListClassic extends BaseWidgetLoaderMap {

    public WidgetLoaderMapListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CLASSIC, 16);
    }
}
