/*
 * Turns search results into grid cells: each GBUser in the incoming list becomes a grid indicator
 * and the batch goes to the base adapter, with the column count chosen by the screen-size flag
 * given at construction.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListGridIndicator;

import java.util.ArrayList;
import java.util.List;

public class UsersListGridResultRecyclerAdapter extends GBBaseRecyclerAdapter {

    private boolean mShowDistance,mShowDate,mIsBigScreen;

    public UsersListGridResultRecyclerAdapter(final Context context, String sectionId, boolean isBigScreen){
        super(context,sectionId);
        this.mIsBigScreen=isBigScreen;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // For example, isBigScreen=true yields 3 columns and false yields 2; the same flag is
        // passed on to each cell's indicator.
        if (mIsBigScreen){
            return 3;
        }else {
            return 2;
        }
    }

    @Override
    public void addListData(List realContentList, boolean isDataUpdated) {

        final List indicatorsList = new ArrayList<>();

        // Items that are not GBUser are skipped silently, so the indicator list can be shorter
        // than the input; for example, 5 items with one non-user give 4 cells.
        for (Object objectItem : realContentList) {
           if (objectItem instanceof GBUser){
               indicatorsList.add(new UsersListGridIndicator((GBUser) objectItem, mShowDistance, mShowDate, mIsBigScreen));
            }
        }

        addGBListIndicators(indicatorsList,isDataUpdated);
    }
}
