package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of articles (item type 22) in one horizontal list. Horizontal list of fixed height, without pager effect or page indicator.
 */
public class WidgetLoaderArticleBannerVisual extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_VISUAL, 22);
    }
}
