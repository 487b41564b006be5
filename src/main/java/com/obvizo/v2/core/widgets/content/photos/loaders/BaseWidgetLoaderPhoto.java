/*
 * Base class for the photo widget loaders. It passes WidgetLoaderContentItems the GBPhoto class,
 * the layout and the cell types. For each item it creates a GBWidgetPhoto.Builder that carries the
 * photo, and it builds the photo detail intent for a tapped position.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.common.loaders.WidgetLoaderContentItems;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;

/**
 * Base of the photo widget loaders: one GBPhoto cell (GBWidgetPhoto) per photo, opening the photo detail screen.
 */
public abstract class BaseWidgetLoaderPhoto extends WidgetLoaderContentItems {

    protected BaseWidgetLoaderPhoto(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, Layout layout, int... cellTypes) {
        // cellTypes lists the item types a subclass uses, for example 55 and 56 for the uneven
        // highlight grid.
        super(context, widgetId, listener, GBPhoto.class, layout, cellTypes);
    }

    @Override
    protected GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item) {
        // The cast relies on the items being of the GBPhoto class passed to the base constructor.
        return new GBWidgetPhoto.Builder(mWidgetId, cellType).setGBPhoto((GBPhoto) item);
    }

    @Override
    protected Intent createDetailIntent(ArrayList items, int position) {
        // The whole list is passed with the tapped position, so the detail screen opens on that
        // photo among its siblings.
        return NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
