package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widget showing each article as a full-width classic row of item type 2.
 */
public class WidgetLoaderArticleListClassic extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CLASSIC, 2);
    }
}
