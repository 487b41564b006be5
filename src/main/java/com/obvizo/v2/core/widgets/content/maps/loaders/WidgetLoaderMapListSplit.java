package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each place as a full-width split card of item type 18.
 */
public class WidgetLoaderMapListSplit extends BaseWidgetLoaderMap {

    public WidgetLoaderMapListSplit(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_SPLIT, 18);
    }
}
