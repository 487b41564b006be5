package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Banner of users (item type 47, round pictures) in one horizontal list. Horizontal list of fixed height, without pager effect or page indicator.
 */
public class WidgetLoaderUserBannerClassicRounded extends BaseWidgetLoaderUser {

    public WidgetLoaderUserBannerClassicRounded(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.BANNER_CLASSIC, 47);
    }
}
