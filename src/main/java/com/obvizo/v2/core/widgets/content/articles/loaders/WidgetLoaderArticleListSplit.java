package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each article as a full-width split card of item type 4.
 */
public class WidgetLoaderArticleListSplit extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleListSplit(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_SPLIT, 4);
    }
}
