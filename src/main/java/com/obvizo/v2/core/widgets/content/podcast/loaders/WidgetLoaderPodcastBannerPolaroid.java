package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of sounds (item type 44) in one horizontal list. Full-screen pager of polaroid cards, with a page indicator.
 */
public class WidgetLoaderPodcastBannerPolaroid extends BaseWidgetLoaderPodcast {

    public WidgetLoaderPodcastBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_POLAROID, 44);
    }
}
