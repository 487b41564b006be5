package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays map places list for Classic template into a one-column recycler view
 */
public class MapsListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * Create a recycler view one-column list adapter
     *
     * @param context Context
     * @param sectionId section ID
     */
    public MapsListClassicRecyclerAdapter(final Context context, final String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(final List listData, final boolean refresh) {
        final List indicators = new ArrayList();
        // The cast is unchecked. Any element that is not a GBMaps throws ClassCastException during
        // iteration.
        for (final GBMaps place : (List<GBMaps>) listData) {
            indicators.add(new MapsListClassicCellIndicator(place));
        }

        // One indicator per place, in list order. The refresh flag is passed through unchanged.
        addGBListIndicators(indicators, refresh);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    /**
     * A single column matches the linear layout manager returned above.
     */
    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
