package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of articles (item type 23) in one horizontal list. Full-screen pager: one page per item, with a page indicator.
 */
public class WidgetLoaderArticleBannerMinimal extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_MINIMAL, 23);
    }
}
