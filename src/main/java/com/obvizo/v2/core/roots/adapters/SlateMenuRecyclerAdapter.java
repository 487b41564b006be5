/*
 * Single-column linear recycler adapter that passes incoming browsing data to addGBListIndicators
 * unchanged, with the caller's refresh flag. It uses each item's position as its stable id.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

import java.util.List;

public class SlateMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    public SlateMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String defaultFocusedSlugRef) {
        super(context, configs, defaultFocusedSlugRef);
    }

    @Override
    public void addListData(List data, boolean isRefreshingAdapter) {
        addGBListIndicators(data, isRefreshingAdapter);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
