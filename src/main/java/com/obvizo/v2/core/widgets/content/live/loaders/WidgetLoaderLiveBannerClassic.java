package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Live widget of a LIVEPLUS section: one classic banner (item type 41) showing the section's live,
 * built from the first live item of the feed. Tapping it opens the live section.
 */
public class WidgetLoaderLiveBannerClassic extends BaseWidgetLoaderLiveBanner {

    public WidgetLoaderLiveBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, 41);
    }
}
