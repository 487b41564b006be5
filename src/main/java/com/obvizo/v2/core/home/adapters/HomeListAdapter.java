/*
 * Feeds widget data from WidgetsManager into a recycler adapter laid out as a two-column grid.
 * When the manager reports a successful load, onDataRefreshedSuccess forwards the list to
 * addListData. addListData turns the list into indicators through WidgetIndicatorFactory and hands
 * them to the base adapter along with the refresh flag. Load errors from the manager are ignored
 * here.
 */
package com.obvizo.v2.core.home.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetsManager;

import java.util.List;

public class HomeListAdapter extends GBBaseRecyclerAdapter implements WidgetsManager.WidgetManagerListener {

    //------------------------------------------------------------------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------------------------------------------------------------------
    public HomeListAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
    }


    //------------------------------------------------------------------------------------------------------------------------------------
    // Methods (Publics)
    //------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void addListData(List list, boolean isRefresh){
        // Conversion and insertion happen in one step, and isRefresh is passed through unchanged
        // to the base adapter.
        addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList(list), isRefresh);
        GBRecyclerViewIndicator indicator = getGBRecycleViewIndicator(0);
        if (indicator != null) {
            boolean isWidgetIndicator = indicator instanceof WidgetBaseIndicator;
        }
    }



    /**
     * Combined with getGBColumnsCount returning 2, this lays items out two per row.
     */
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // Methods (Interfaces)
    //------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onDataRefreshedSuccess(List list, boolean isRefresh) { // WidgetsManager listener
        // The fragment registers this adapter as a WidgetsManager listener, so each successful
        // load arrives here and takes the same path as a direct addListData call.
        addListData(list, isRefresh);
    }
    @Override
    public void onDataRefreshedError() {

    }
}
