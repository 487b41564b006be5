package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing the first video as a headline ("une") row of item type 13 and the others as classic rows of type 12.
 */
public class WidgetLoaderVideoListUneClassic extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_UNE_CLASSIC, 12, 13);
    }
}
