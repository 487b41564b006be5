/*
 * Renders one recent-search entry in a recycler list. The indicator keeps the SearchCellUIParams
 * it was built with and returns that same object from getUIParameters. getViewCell creates the
 * RecentSearchCellView, initCell styles it through initUI, and refreshCell writes the entry's text
 * into it.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView;
import com.obvizo.v2.core.searchv4.views.RecentSearchCellView.SearchCellUIParams;

public class RecentSearchRecyclerIndicator extends GBRecyclerViewIndicator{

    /**
     * One params instance per indicator, returned unchanged for every section.
     */
    private SearchCellUIParams searchCellUIParams;

    public RecentSearchRecyclerIndicator(String objectData, SearchCellUIParams searchCellUIParams) {
        super(objectData);
        this.searchCellUIParams = searchCellUIParams;
    }

    @Override
    public SearchCellUIParams getUIParameters(String sectionId) {
        return searchCellUIParams;
    }

    @Override
    public RecentSearchCellView getViewCell(Context context, ViewGroup viewGroup) {
        return new RecentSearchCellView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (SearchCellUIParams) params);
    }

    public void initCell(GBRecyclerViewHolder holder, SearchCellUIParams params){

        RecentSearchCellView cell = (RecentSearchCellView)holder.getView();
        cell.initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int type) {
        refreshCell(holder, adapter, (SearchCellUIParams) params, position, type);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SearchCellUIParams params, int position, int type) {

        // The cast holds only for views made by getViewCell; another view type in the holder
        // throws.
        RecentSearchCellView cell = (RecentSearchCellView)holder.getView();

        // getObjectData() is cast to CharSequence, so a data object that is not text throws here.
        cell.getSearchTextview().setText((CharSequence) getObjectData());

    }

}
