package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid with a full-width header tile, then photos in pairs (item type 55); the last of an odd count takes the full width (item type 56).
 */
public class WidgetLoaderPhotosHighlightUneGrid extends BaseWidgetLoaderPhoto {

    public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_UNE_GRID, 55, 56);
    }
}
