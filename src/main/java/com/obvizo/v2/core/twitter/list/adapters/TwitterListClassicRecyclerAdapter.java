/*
 * Wraps each loaded item in a classic row indicator and passes the batch, with its refresh flag,
 * to the base recycler adapter, which lays the rows out as a single column in a linear layout.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class TwitterListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    public TwitterListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List items, boolean shouldRefresh) {
        List indicators = new ArrayList<>();
        for (Object item : items) {
            // Every item must be a GBTwitter, or this cast throws ClassCastException before
            // addGBListIndicators is reached, so the batch is dropped.
            indicators.add(new TwitterListClassicIndicator((GBTwitter) item));
        }
        addGBListIndicators(indicators, shouldRefresh);
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

}
