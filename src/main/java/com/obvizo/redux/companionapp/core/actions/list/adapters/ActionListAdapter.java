package com.obvizo.redux.companionapp.core.actions.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.redux.companionapp.core.actions.list.indicators.ActionListIndicator;
import com.obvizo.redux.companionapp.models.GlobalActionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter displaying the list of actions
 */

public final class ActionListAdapter extends GBBaseRecyclerAdapter {

    /* Constructor ---------------------------------------------------------------------------- */

    public ActionListAdapter(Context context, GBBaseAdapterConfigs gbBaseAdapterConfigs, String sectionId) {
        super(context, gbBaseAdapterConfigs, sectionId);
    }

    /* Configs -------------------------------------------------------------------------------- */

    /**
     * Return the number of column wanted by the adapter
     *
     * @return Number of columns to be displayed
     */
    @Override
    public int getGBColumnsCount() {
        // One column, matching the linear layout returned below.
        return 1;
    }

    /**
     * Return a GBRecyclerLayoutManagerType to define which type of
     * LayoutManager to configure for the Adapter
     *
     * @return Type of Manager
     */
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    /* List override -------------------------------------------------------------------------- */

    /**
     * Override of addListData, to create indicators and add them to adapter's list
     *
     * @param items Actions to add
     * @param reset Unused
     */
    @Override
    public void addListData(List items, boolean reset) {
        // A new list is built on every call. reset is ignored, and true is always passed
        // to addGBListIndicators.
        ArrayList actionListIndicators = new ArrayList<>();

        // Creating indicators list from full actionList
        if (items != null) {
            // Unchecked cast: any element that is not a GlobalActionEntity throws
            // ClassCastException during iteration. A null items list skips this loop, so an empty
            // list is still handed to the adapter.
            for (GlobalActionEntity action : (List<GlobalActionEntity>) items) {
                // Each action gets its own indicator, in input order.
                actionListIndicators.add(new ActionListIndicator(action));
            }
        }

        // Updating adapter's data
        addGBListIndicators(actionListIndicators, true);
    }
}
