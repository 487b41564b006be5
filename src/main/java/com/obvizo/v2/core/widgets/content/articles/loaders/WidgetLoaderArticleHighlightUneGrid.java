package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Grid with a full-width header tile, then articles in pairs (item type 59); the last of an odd count takes the full width (item type 60).
 */
public class WidgetLoaderArticleHighlightUneGrid extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.HIGHLIGHT_UNE_GRID, 59, 60);
    }
}
