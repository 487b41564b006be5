package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of videos (item type 36) in one horizontal list. Full-screen pager of polaroid cards, with a page indicator.
 */
public class WidgetLoaderVideoBannerPolaroid extends BaseWidgetLoaderVideo {

    public WidgetLoaderVideoBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_POLAROID, 36);
    }
}
