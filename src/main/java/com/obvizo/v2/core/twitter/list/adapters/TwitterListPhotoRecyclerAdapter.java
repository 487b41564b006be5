/*
 * Wraps each loaded item in a photo-style row indicator and passes the batch, with its refresh
 * flag, to the base recycler adapter, which shows the rows as one column in a linear layout.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListPhotoIndicator;

import java.util.ArrayList;
import java.util.List;

public class TwitterListPhotoRecyclerAdapter extends GBBaseRecyclerAdapter {

    public TwitterListPhotoRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List items, boolean shouldRefresh) {
        List indicators = new ArrayList<>();
        for (Object item : items) {
            // Items must be GBTwitter instances; any other type throws ClassCastException here and
            // none of the batch reaches addGBListIndicators.
            indicators.add(new TwitterListPhotoIndicator((GBTwitter) item));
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
