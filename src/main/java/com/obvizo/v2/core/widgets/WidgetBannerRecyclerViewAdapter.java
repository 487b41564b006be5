/*
 * Adapter for the banner recycler: it lays out one item per row in a linear layout, turns the raw
 * list data into widget indicators through WidgetIndicatorFactory, and also stores the id of the
 * widget it currently shows.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

import java.util.List;

public class WidgetBannerRecyclerViewAdapter extends GBBaseRecyclerAdapter
{

    private String currentWidgetId = "";

    public WidgetBannerRecyclerViewAdapter(Context context, GBBaseAdapterConfigs configuration, String uiParamsId)
    {
        super(context, configuration, uiParamsId);
    }

    @Override
    public int getGBColumnsCount()
    {
        // A single column, so each banner page fills the row.
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType()
    {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List listData, boolean refreshAdapterCache)
    {
        // Every item passes through the factory first; the indicators it returns are what the base
        // adapter displays.
        addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList(listData), refreshAdapterCache);
    }

    public String getCurrentWidgetId()
    {
        return currentWidgetId;
    }

    public void setCurrentWidgetId(String currentWidgetId)
    {
        this.currentWidgetId = currentWidgetId;
    }

}
