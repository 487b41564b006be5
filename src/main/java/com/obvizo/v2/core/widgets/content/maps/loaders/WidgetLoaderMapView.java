package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Map widget: one map cell (item type 74) plotting the widget's places. Tapping a marker's info
 * window opens that place, handled by the map cell itself.
 */
public class WidgetLoaderMapView extends WidgetLoaderContent {

    public WidgetLoaderMapView(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List list) {
        final ArrayList items = new ArrayList(list.subList(0, Math.min(list.size(), mNbItems)));

        mWidgetItems.clear();
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Each place goes into the map cell's list as a GBWidgetMap; the cell reads the place and
        // its section from it.
        final List places = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBMaps) {
                final GBMaps place = (GBMaps) items.get(i);
                places.add(new GBWidgetMap.Builder(mWidgetId, 74)
                        .setPlace(place)
                        .setId(place.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .build());
            }
        }

        // The map is shown even with no place, so the area stays visible.
        mWidgetItems.add(new GBWidgetMapViewItem.Builder(mWidgetId, 74)
                .setWidgetItemsList(places)
                .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_map_view_height))
                .setId(mWidgetId + "_MAP")
                .setSpanWidth(1f)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(true)
                .build());

        notifyDataRefreshed();
    }
}
