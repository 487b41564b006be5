/*
 * Feeds a single-column linear list for the Instagram photo template. It also holds an index that
 * callers set and read back; this adapter does not use that index itself.
 */
package com.obvizo.v2.core.photos.list.adapters;

import android.app.Activity;
import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.indicators.PhotoListInstagramIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Instagram template for the photo list. This is a Recycler view adapter. This
 * adapter is used in conjunction of a RecyclerView, in a GBListFragment
 */
public class PhotoListInstagramRecyclerAdapter extends GBBaseRecyclerAdapter  {

    /**
     * Starts at -1, which is not a valid list position, and keeps that value until
     * setToolbarShownIndex is called.
     */
    private int mToolbarShownAtIndex = -1;

    public PhotoListInstagramRecyclerAdapter(Context ctx, String sectionId) {
        super(ctx, sectionId);
    }

    @Override
    public void addListData(List objects, boolean isMoreDataLoading) {
        List list = new ArrayList<>();

        for (Object i : objects) {
            // mContext is cast to Activity here, so the adapter must be built with an Activity
            // context or this call fails. Each indicator also receives the section id.
            list.add(new PhotoListInstagramIndicator((GBPhoto) i, (Activity) mContext, mSectionId));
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

    public int getToolbarShownAtIndex() {
        return mToolbarShownAtIndex;
    }

    public void setToolbarShownIndex(int index) {
        mToolbarShownAtIndex = index;
    }
}
