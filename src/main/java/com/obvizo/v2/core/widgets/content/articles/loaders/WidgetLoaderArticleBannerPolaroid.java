package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of articles (item type 24) in one horizontal list. Full-screen pager of polaroid cards, with a page indicator.
 */
public class WidgetLoaderArticleBannerPolaroid extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_POLAROID, 24);
    }
}
