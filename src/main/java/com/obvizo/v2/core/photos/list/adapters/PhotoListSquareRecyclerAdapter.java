/*
 * Feeds a two-column grid for the square photo template. addListData wraps each photo in a square
 * indicator and passes the batch to the base adapter. Unlike the classic grid, an odd-sized batch
 * is not padded with empty cells.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListSquareIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * "Square" template Recycler view adapter. This adapter is used in
 * conjunction of a RecyclerView, in a GBListFragment
 */
public class PhotoListSquareRecyclerAdapter extends GBBaseRecyclerAdapter {

    public PhotoListSquareRecyclerAdapter(Context ctx, String sectionId) {
        super(ctx, sectionId);
    }

    @Override
    public void addListData(List objects, boolean isMoreDataLoading) {

        List list = new ArrayList<>();
        for (Object i : objects) {
            // Each element must be a GBPhoto, or the cast throws a ClassCastException.
            list.add(new PhotoListSquareIndicator((GBPhoto) i));
        }
        addGBListIndicators(list, isMoreDataLoading);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }
}
