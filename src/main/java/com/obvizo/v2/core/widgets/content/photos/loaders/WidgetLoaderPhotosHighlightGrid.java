package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid that opens with a header tile, followed by half-width photo tiles (item type 55) in rows of two.
 */
public class WidgetLoaderPhotosHighlightGrid extends BaseWidgetLoaderPhoto {

    public WidgetLoaderPhotosHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_GRID, 55);
    }
}
