package com.obvizo.redux.companionapp.core.stores.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.redux.BaseStoreManagement;
import com.obvizo.redux.companionapp.core.stores.list.indicators.StoreListIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter displaying the list of stores, it's GBBaseRecyclerAdapter sub class.
 */

public final class StoreListAdapter extends GBBaseRecyclerAdapter {

    /* Constructor ---------------------------------------------------------------------------- */

    public StoreListAdapter(Context context, GBBaseAdapterConfigs gbBaseAdapterConfigs, String sectionId) {
        super(context, gbBaseAdapterConfigs, sectionId);
    }

    /* Configs -------------------------------------------------------------------------------- */

    /**
     * Define the number of columns for the adapter
     *
     * @return Number of columns
     */
    @Override
    public int getGBColumnsCount() {
        // One column, matching the linear layout returned below.
        return 1;
    }

    /**
     * Define which LayoutManager is to be used for the Adapter
     *
     * @return Type of LayoutManager
     */
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    /* List override -------------------------------------------------------------------------- */

    /**
     * Override of addListData to create the indicators list instead of using only the datas
     * brought by parent's call
     *
     * @param items List of datas to display to View, it's a list of BaseStoreManagement
     * @param reset Unused
     */
    @Override
    public void addListData(List items, boolean reset) {
        // A new list is built on every call. reset is ignored, and true is always passed
        // to addGBListIndicators. A null items list leaves this list empty, and it is still passed
        // on.
        ArrayList storeListIndicators = new ArrayList<>();

        // Creating indicators list from full store list
        if (items != null) {
            // Unchecked cast: any element that is not a BaseStoreManagement throws
            // ClassCastException during iteration.
            for (BaseStoreManagement store : (List<BaseStoreManagement>) items) {
                // Each store gets its own indicator, in input order.
                storeListIndicators.add(new StoreListIndicator(store));
            }
        }

        // Updating adapter's data
        addGBListIndicators(storeListIndicators, true);
    }

}
