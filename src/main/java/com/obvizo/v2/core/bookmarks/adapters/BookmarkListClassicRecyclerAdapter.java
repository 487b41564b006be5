/*
 * Wraps each bookmarked GBItem in a BookmarkListClassicIndicator and hands the batch to the base
 * adapter, which lays it out as a single-column linear list.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

public class BookmarkListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    public BookmarkListClassicRecyclerAdapter(Context context, String sectionIndex) {
        super(context, sectionIndex);
    }

    @Override
    public void addListData(List objectsList, boolean clearFirst) {
        List listIndicators = new ArrayList();
        for (Object obj : objectsList) {
            listIndicators.add(new BookmarkListClassicIndicator((GBItem) obj));
        }
        addGBListIndicators(listIndicators, clearFirst);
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
