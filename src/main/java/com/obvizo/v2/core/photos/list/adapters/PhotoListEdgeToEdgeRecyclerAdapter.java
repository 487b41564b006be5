/*
 * Feeds a single-column linear list for the edge-to-edge photo template. addListData wraps each
 * incoming photo in an edge-to-edge indicator and hands the whole batch to the base adapter. The
 * layout type and column count place one item per row.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListEdgeToEdgeIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * "Edge To Edge" template Recycler view adapter. This adapter is used in conjunction of a
 * RecyclerView, in a GBListFragment
 */
public class PhotoListEdgeToEdgeRecyclerAdapter extends GBBaseRecyclerAdapter {


    public PhotoListEdgeToEdgeRecyclerAdapter(Context ctx, String sectionId) {
        super(ctx, sectionId);
    }

    @Override
    public void addListData(List objects, boolean isMoreDataLoading) {

        List list = new ArrayList<>();
        // Each element must be a GBPhoto; anything else fails the cast with a ClassCastException.
        for (Object i : objects) {
            list.add(new PhotoListEdgeToEdgeIndicator((GBPhoto) i));
        }
        addGBListIndicators(list, isMoreDataLoading);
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
