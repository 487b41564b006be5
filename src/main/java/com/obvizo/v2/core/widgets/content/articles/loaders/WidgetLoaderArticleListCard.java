package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each article as a full-width card of item type 5.
 */
public class WidgetLoaderArticleListCard extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CARD, 5);
    }
}
