package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing the first article as a headline ("une") row of item type 3 and the others as classic rows of type 2.
 */
public class WidgetLoaderArticleListUneClassic extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_UNE_CLASSIC, 2, 3);
    }
}
