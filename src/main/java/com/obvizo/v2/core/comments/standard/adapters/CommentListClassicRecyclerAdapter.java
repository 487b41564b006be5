/*
 * Converts a raw list of comments into recycler item indicators and hands them to the base
 * adapter, which this class sets up as a single-column linear list. Each incoming element is
 * wrapped in a CommentRecyclerItemIndicator, so that indicator, not the adapter, decides how each
 * row is built and filled.
 */
package com.obvizo.v2.core.comments.standard.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.indicators.CommentRecyclerItemIndicator;
import com.obvizo.v2.core.data.models.content.GBComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    // --------------------------------------------------------------------------------------------
	// region PUBLIC CONSTRUCTORS
	// --------------------------------------------------------------------------------------------
    public CommentListClassicRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
    }
    // --------------------------------------------------------------------------------------------
	// endregion
	// --------------------------------------------------------------------------------------------



    //---------------------------------------------------------------------------------------------
    // region PUBLIC FUNCTIONS
    //---------------------------------------------------------------------------------------------
    @Override
    public void addListData(List list, boolean isFirstLoad) {
        // A null list still reaches addGBListIndicators as an empty list, so the base adapter is
        // called on every load, with isFirstLoad passed through unchanged.
        List<GBRecyclerViewIndicator> newListData = new ArrayList<>();
        if (list != null)
        {
            for (Object item : list) {
                // Each element is cast to GBComment, so a list holding any other type throws
                // ClassCastException here, before the base adapter receives anything.
                newListData.add(new CommentRecyclerItemIndicator(((GBComment) item)));
            }
        }
        addGBListIndicators(newListData, isFirstLoad);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // A linear layout together with a column count of one puts exactly one comment on each
        // row.
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
    //---------------------------------------------------------------------------------------------
    // endregion
    //---------------------------------------------------------------------------------------------
}
