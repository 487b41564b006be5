/*
 * Wraps each sound in the given list as a classic row cell, keeping the input order, and passes
 * the batch to the base adapter for a single-column linear list.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class SoundListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    public SoundListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() { return 1; }

    @Override
    public void addListData(List itemsList, boolean clearData) {
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        for (Object item : itemsList) {
            // Every item must be a GBSound, because this unchecked cast throws ClassCastException
            // for any other type and there is no type check as in the SoundCloud adapter.
            final GBSound podcast = (GBSound)item;
            list.add(new SoundListClassicIndicator(podcast));
        }

        addGBListIndicators(list, clearData);
    }
}
