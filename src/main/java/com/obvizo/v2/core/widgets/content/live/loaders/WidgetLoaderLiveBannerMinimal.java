package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Live widget of a LIVEPLUS section: one minimal banner (item type 42) showing the section's live,
 * built from the first live item of the feed. Tapping it opens the live section.
 */
public class WidgetLoaderLiveBannerMinimal extends BaseWidgetLoaderLiveBanner {

    public WidgetLoaderLiveBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, 42);
    }
}
