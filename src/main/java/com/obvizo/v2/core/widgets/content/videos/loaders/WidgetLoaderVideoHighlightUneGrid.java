package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid with a full-width header tile, then videos in pairs (item type 61); the last of an odd count takes the full width (item type 62).
 */
public class WidgetLoaderVideoHighlightUneGrid extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_UNE_GRID, 61, 62);
    }
}
