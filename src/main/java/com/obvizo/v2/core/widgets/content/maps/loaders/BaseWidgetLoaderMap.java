/*
 * Shared base of the place widget loaders. The superclass receives GBMaps as the content class
 * plus the layout and item types, and the two overrides here supply the cell builder and the
 * detail intent.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.common.loaders.WidgetLoaderContentItems;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;

/**
 * Base of the place widget loaders: one GBMaps cell (GBWidgetMap) per place, opening the place detail screen.
 */
public abstract class BaseWidgetLoaderMap extends WidgetLoaderContentItems {

    protected BaseWidgetLoaderMap(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, Layout layout, int... cellTypes) {
        super(context, widgetId, listener, GBMaps.class, layout, cellTypes);
    }

    @Override
    protected GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item) {
        // The cast assumes the item is a GBMaps, the class given to the super constructor.
        return new GBWidgetMap.Builder(mWidgetId, cellType).setPlace((GBMaps) item);
    }

    @Override
    protected Intent createDetailIntent(ArrayList items, int position) {
        // The whole list and the tapped position are handed on, not just the tapped place.
        return NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
