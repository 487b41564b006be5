/*
 * Turns a list of users into single-column, vertically scrolling rows: each incoming item is
 * wrapped in a classic-style indicator and handed to the base adapter, which holds the displayed
 * list.
 */
package com.obvizo.v2.core.users.v1.search.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserListClassicResultRecyclerAdapter extends GBBaseRecyclerAdapter {

    public UserListClassicResultRecyclerAdapter(final Context context, String sectionId){
        // The vertical orientation passed through the configs builder matches the linear layout
        // manager type and the single column reported below.
        super(context,new GBBaseAdapterConfigs.Builder()
                        .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                        .build(),
                sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }


    @Override
    public void addListData(List list, boolean isDataUpdated) {

        final List indicatorsList = new ArrayList<>();

        // The unchecked cast expects every element to be a GBUser, so an element of any other type
        // raises ClassCastException during iteration.
        for (GBUser gbUser : (List<GBUser>) list) {
            indicatorsList.add(new UsersListClassicIndicator(gbUser, true,false));
        }

        addGBListIndicators(indicatorsList, isDataUpdated);
    }
}
