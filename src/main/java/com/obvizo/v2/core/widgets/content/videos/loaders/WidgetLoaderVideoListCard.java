package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each video as a full-width card of item type 15.
 */
public class WidgetLoaderVideoListCard extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CARD, 15);
    }
}
