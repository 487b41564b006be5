/*
 * Single-column linear recycler adapter for browsing element indicators. addListData copies the
 * entries into a new list, casting each to GBBaseBrowsingElementIndicator, and hands that list to
 * addGBListIndicators.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabBarMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    public TabBarMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String defaultFocusedSlugRef) {
        super(context, configs, defaultFocusedSlugRef);
    }

    @Override
    public void addListData(List data, boolean isRefreshingAdapter) {
        List dataList = new ArrayList<>();
        for (GBBaseBrowsingElementIndicator indicator : ((List<GBBaseBrowsingElementIndicator>) data)) {
            dataList.add(indicator);
        }
        // The caller's isRefreshingAdapter is not used: every call passes true. A non-indicator
        // entry throws ClassCastException in the copy loop above.
        addGBListIndicators(dataList, true);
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
