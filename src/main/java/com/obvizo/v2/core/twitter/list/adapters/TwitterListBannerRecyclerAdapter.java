/*
 * Wraps each loaded item in a banner-style row indicator and hands the whole batch, with its
 * refresh flag, to the base recycler adapter, which shows the rows as one column in a linear
 * layout.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.indicators.TwitterListBannerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TwitterListBannerRecyclerAdapter extends GBBaseRecyclerAdapter {

    public TwitterListBannerRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List items, boolean shouldRefresh) {
        List indicators = new ArrayList<>();
        for (Object item : items) {
            // Each item must be a GBTwitter; any other object makes this cast throw
            // ClassCastException, and then no indicator from the batch is added.
            indicators.add(new TwitterListBannerIndicator((GBTwitter) item));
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
