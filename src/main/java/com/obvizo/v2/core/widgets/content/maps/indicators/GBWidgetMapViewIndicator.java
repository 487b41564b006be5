/*
 * Draws the map widget for a GBWidgetMapViewItem. refreshCell sizes the WMapViewCell to the widget
 * height and gathers the child items through getMapListWidgets. That method drops places that are
 * subscription-only and not a full version. When any items remain, the GoogleMap is requested
 * asynchronously, and once it is ready the items are handed to the cell's refreshMapPoints
 * together with the section id of the first item.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapViewCell;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.List;

public class GBWidgetMapViewIndicator extends WidgetBaseIndicator {

    public GBWidgetMapViewIndicator(GBWidgetItem item) {
        super(item);
    }

    /**
     * Removes entries in place from the list that getWidgetItemsList returned and returns that
     * same list; items that are not GBWidgetMap are always kept.
     */
    private List getMapListWidgets() {
        List items = getObjectData().getWidgetItemsList();

        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                // If the widget is a map and hide for premium
                if (items.get(i) instanceof GBWidgetMap) {
                    GBWidgetMap mapForPremium = (GBWidgetMap) items.get(i);

                    if (mapForPremium.getPlace().isAvailableForSubscription() && !mapForPremium.getPlace().isFullVersion()) {
                        items.remove(i);
                        // Stepping back keeps the element that moved into slot i from being
                        // skipped; for example, with [locked A, B], A is removed at 0, i goes to
                        // -1 and then back to 0, and B is checked.
                        i--;
                    }
                }
            }
        }

        return items;
    }

    @Override
    public GBWidgetMapViewItem getObjectData() {
        return (GBWidgetMapViewItem) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String id) {
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(id, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context parent, ViewGroup root) {
        return (new WMapViewCell(parent));
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters param) {
        initCell(holder, (CommonListCellBaseUIParameters) param);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        WMapViewCell cell = ((WMapViewCell) holder.itemView);
        cell.initUI((WidgetCommonBaseUIParameters) param);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters param,
            int position, int itemsCount) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) param, position, itemsCount);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter parentAdapter,
            CommonListCellBaseUIParameters param, int position, int itemsCount) {
        super.refreshCell(holder, parentAdapter, param, position, itemsCount);

        final WMapViewCell cell = (WMapViewCell) holder.itemView;
        // Each refresh resets the layout: full width, and the height given by the widget data.
        cell.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getObjectData().getWidgetHeight()));

        final List gbWidgetItems = getMapListWidgets();

        // With no remaining items, no map is requested and the cell's earlier markers are left
        // untouched.
        if (!gbWidgetItems.isEmpty()) {
            // The section id is taken from the first remaining item only.
            final String mapSectionId = ((GBWidgetItem) gbWidgetItems.get(0)).getParentWidgetSectionId();

            // The callback runs later, so the cell and the item list are captured as finals.
            cell.getMapView().getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The device-location layer is turned off before the points are drawn.
                    googleMap.setMyLocationEnabled(false);
                    cell.refreshMapPoints(googleMap, gbWidgetItems, mapSectionId, getObjectData().getWidgetId());
                }
            });
        }
        // Margins apply whether or not a map was requested.
        manageMargins(cell, param);
    }
}
