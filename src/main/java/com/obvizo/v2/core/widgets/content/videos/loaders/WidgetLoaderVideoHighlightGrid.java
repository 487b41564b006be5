package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid that opens with a header tile, followed by half-width video tiles (item type 61) in rows of two.
 */
public class WidgetLoaderVideoHighlightGrid extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_GRID, 61);
    }
}
