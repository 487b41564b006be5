package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each video as a full-width classic row of item type 12.
 */
public class WidgetLoaderVideoListClassic extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CLASSIC, 12);
    }
}
