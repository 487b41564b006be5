package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Users widget showing each user as a full-width classic row of item type 29.
 */
public class WidgetLoaderUsersListClassic extends BaseWidgetLoaderUser {

    public WidgetLoaderUsersListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener, Layout.LIST_CLASSIC, 29);
    }
}
