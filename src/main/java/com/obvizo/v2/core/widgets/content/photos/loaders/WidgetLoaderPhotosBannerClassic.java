package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of photos (item type 32) in one horizontal list. Horizontal list of fixed height, without pager effect or page indicator.
 */
public class WidgetLoaderPhotosBannerClassic extends BaseWidgetLoaderPhoto {

    public WidgetLoaderPhotosBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_CLASSIC, 32);
    }
}
