package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid that opens with a header tile, followed by half-width sound tiles (item type 53) in rows of two.
 */
public class WidgetLoaderPodcastHighlightGrid extends BaseWidgetLoaderPodcast {

    public WidgetLoaderPodcastHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_GRID, 53);
    }
}
