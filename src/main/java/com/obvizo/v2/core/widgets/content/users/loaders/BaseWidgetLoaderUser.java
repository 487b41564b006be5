/*
 * Supplies the user-specific hooks of WidgetLoaderContentItems. The constructor adds GBUser.class
 * to the layout and cell types chosen by each concrete loader. newItemBuilder wraps one user in a
 * GBWidgetUser builder, and createDetailIntent hands the list and tapped position to
 * NavigationAndDetailsFactory.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.common.loaders.WidgetLoaderContentItems;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;

/**
 * Base of the user widget loaders: one GBUser cell (GBWidgetUser) per user, opening the user detail screen.
 */
public abstract class BaseWidgetLoaderUser extends WidgetLoaderContentItems {

    protected BaseWidgetLoaderUser(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, Layout layout, int... cellTypes) {
        super(context, widgetId, listener, GBUser.class, layout, cellTypes);
    }

    @Override
    protected GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item) {
        // setGbUser is called straight on the new builder, before any inherited setter, so the
        // chain keeps the GBWidgetUser.Builder type; the cast expects every item to be a GBUser.
        return new GBWidgetUser.Builder(mWidgetId, cellType).setGbUser((GBUser) item);
    }

    @Override
    protected Intent createDetailIntent(ArrayList items, int position) {
        // Unlike the sound loader, no section service or numeric section id is passed, only the
        // parent section id, list, position and context.
        return NavigationAndDetailsFactory.createUserDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
