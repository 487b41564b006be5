package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of photos (item type 30) in one horizontal list. Full-screen pager: one page per item, with a page indicator.
 */
public class WidgetLoaderPhotosBannerMinimal extends BaseWidgetLoaderPhoto {

    public WidgetLoaderPhotosBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_MINIMAL, 30);
    }
}
