package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid that opens with a header tile, followed by half-width place tiles (item type 63) in rows of two.
 */
public class WidgetLoaderMapHighlightGrid extends BaseWidgetLoaderMap {

    public WidgetLoaderMapHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_GRID, 63);
    }
}
