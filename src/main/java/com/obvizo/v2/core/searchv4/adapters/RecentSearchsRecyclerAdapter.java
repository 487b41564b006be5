/*
 * Builds a single-column linear list of recent-search cells from keyword strings. addListData
 * wraps each usable keyword in an indicator that carries the shared UI parameters, then passes the
 * batch to the base adapter.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.indicators.RecentSearchRecyclerIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchsRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * The same instance is handed to every indicator this adapter creates.
     */
    private RecentSearchCellView.SearchCellUIParams searchCellUIParams;

    public RecentSearchsRecyclerAdapter(Context context, String sectionId, RecentSearchCellView.SearchCellUIParams searchCellUIParams) {
        super(context, sectionId);
        this.searchCellUIParams = searchCellUIParams;
    }

    @Override
    public void addListData(List listData, boolean notify) {
        List<GBRecyclerViewIndicator> listSearchIndicator = new ArrayList<GBRecyclerViewIndicator>();
        for (Object objectKeyword : listData) {
            // Each entry must be a String, or this cast throws ClassCastException.
            String strKeyword = (String) objectKeyword;
            // Null and empty keywords are skipped, so there can be fewer cells than input entries.
            if (strKeyword != null && !strKeyword.isEmpty()) {
                listSearchIndicator.add(new RecentSearchRecyclerIndicator(strKeyword, searchCellUIParams));
            }
        }

        addGBListIndicators(listSearchIndicator, notify);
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
