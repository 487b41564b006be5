package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each place as a full-width card of item type 17.
 */
public class WidgetLoaderMapListCard extends BaseWidgetLoaderMap {

    public WidgetLoaderMapListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CARD, 17);
    }
}
