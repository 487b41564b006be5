/*
 * Feeds a four-column grid for the classic photo template. It wraps each photo in a grid cell
 * indicator and pads the batch with cells built from empty GBPhoto objects, so the batch fills
 * whole rows.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListGridCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo list classic template Recycler view adapter. This adapter is used in
 * conjunction of a RecyclerView, in a GBListFragment
 */
public class PhotoListGridRecyclerAdapter extends GBBaseRecyclerAdapter {

    public PhotoListGridRecyclerAdapter(final Context ctx, final String sectionId) {
        super(ctx, sectionId);
    }

    @Override
    public void addListData(final List objects, final boolean isMoreDataLoading) {
        List list = new ArrayList<>();
        for (Object i : objects) {
            list.add(new PhotoListGridCellIndicator((GBPhoto) i));
        }

        // Pad the last row with empty cells
        int emptyItemCount = (list.size() % 4 == 0 ? 0 : 4 - list.size() % 4);

        for(int i = 0; i < emptyItemCount; i++) {
            list.add(new PhotoListGridCellIndicator(new GBPhoto()));
        }

        addGBListIndicators(list, isMoreDataLoading);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 4;
    }
}
