package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of videos (item type 35) in one horizontal list. Full-screen pager: one page per item, with a page indicator.
 */
public class WidgetLoaderVideoBannerMinimal extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_MINIMAL, 35);
    }
}
