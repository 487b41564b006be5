package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of sounds (item type 43) in one horizontal list. Full-screen pager: one page per item, with a page indicator.
 */
public class WidgetLoaderPodcastBannerMinimal extends BaseWidgetLoaderPodcast {

    public WidgetLoaderPodcastBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_MINIMAL, 43);
    }
}
