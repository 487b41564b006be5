package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of articles (item type 21) in one horizontal list. Horizontal list of fixed height, without pager effect or page indicator.
 */
public class WidgetLoaderArticleBannerClassic extends BaseWidgetLoaderArticle {

    public WidgetLoaderArticleBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_CLASSIC, 21);
    }
}
