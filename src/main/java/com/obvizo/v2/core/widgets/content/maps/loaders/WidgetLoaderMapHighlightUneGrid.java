package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid with a full-width header tile, then places in pairs (item type 63); the last of an odd count takes the full width (item type 64).
 */
public class WidgetLoaderMapHighlightUneGrid extends BaseWidgetLoaderMap {

    public WidgetLoaderMapHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_UNE_GRID, 63, 64);
    }
}
