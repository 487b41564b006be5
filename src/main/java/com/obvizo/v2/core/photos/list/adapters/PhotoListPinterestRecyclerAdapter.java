/*
 * Feeds a staggered grid for the Pinterest photo template. Each photo is wrapped in a Pinterest
 * cell indicator, and the batch is handed to the base adapter without padding. The column count
 * comes from a shared static field.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListPinterestCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * "Pinterest" template Recycler view adapter. This adapter is used in
 * conjunction of a RecyclerView, in a GBListFragment
 */
public class PhotoListPinterestRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * This field is public, static and not final. getGBColumnsCount reads it on each call, so a
     * change made anywhere affects the column count of every instance from then on.
     */
    public static int PHOTO_PINTEREST_COLUMNS_NUMBER = 2;

    public PhotoListPinterestRecyclerAdapter(Context ctx, String sectionId) {
        super(ctx, sectionId);
    }

    @Override
    public void addListData(List objects, boolean isMoreDataLoading) {
        List list = new ArrayList<>();
        for (Object i : objects) {
            list.add(new PhotoListPinterestCellIndicator((GBPhoto) i));
        }
        addGBListIndicators(list, isMoreDataLoading);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.STAGGERED_GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return PHOTO_PINTEREST_COLUMNS_NUMBER;
    }

}
