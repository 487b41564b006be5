package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of photos (item type 33) in one horizontal list. Horizontal list of fixed height, without pager effect or page indicator.
 */
public class WidgetLoaderPhotosBannerVisual extends BaseWidgetLoaderPhoto {

    public WidgetLoaderPhotosBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_VISUAL, 33);
    }
}
