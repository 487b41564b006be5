package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each video as a full-width split card of item type 14.
 */
public class WidgetLoaderVideoListSplit extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoListSplit(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_SPLIT, 14);
    }
}
