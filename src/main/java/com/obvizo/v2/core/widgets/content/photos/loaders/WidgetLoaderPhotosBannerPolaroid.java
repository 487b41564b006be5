package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of photos (item type 31) in one horizontal list. Full-screen pager of polaroid cards, with a page indicator.
 */
public class WidgetLoaderPhotosBannerPolaroid extends BaseWidgetLoaderPhoto {

    public WidgetLoaderPhotosBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_POLAROID, 31);
    }
}
