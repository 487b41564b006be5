/*
 * Supplies a single-column linear recycler list with browsing element indicators. addListData
 * copies the incoming entries one by one into a new list, casting each to
 * GBBaseBrowsingElementIndicator, then passes that list and the caller's refresh flag to the base
 * adapter's addGBListIndicators.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

public class LittleSwipeMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    public LittleSwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String defaultFocusedSlugRef) {
        super(context, configs, defaultFocusedSlugRef);
    }

    @Override
    public void addListData(List data, boolean isRefreshingAdapter) {
        // The base adapter receives this new list, not the caller's list. An entry that is not a
        // GBBaseBrowsingElementIndicator throws ClassCastException inside the loop, before
        // anything is added.
        List dataList = new ArrayList<>();
        for (GBBaseBrowsingElementIndicator indicator : ((List<GBBaseBrowsingElementIndicator>) data)) {
            dataList.add(indicator);
        }
        addGBListIndicators(dataList, isRefreshingAdapter);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
