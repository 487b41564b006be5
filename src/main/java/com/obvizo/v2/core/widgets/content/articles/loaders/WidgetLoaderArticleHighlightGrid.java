package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid that opens with a header tile, followed by half-width article tiles (item type 59) in rows of two.
 */
public class WidgetLoaderArticleHighlightGrid extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_GRID, 59);
    }
}
