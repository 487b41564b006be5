/*
 * Turns each video into a grid cell indicator and lays the cells out in a two-column grid.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridCellIndicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListGridRecyclerAdapter extends GBBaseRecyclerAdapter {

    public VideosListGridRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List itemList, boolean isAppend) {
        List listIndicators = new ArrayList();
        for(GBVideo item : (List<GBVideo>) itemList) {
            // One cell per video in list order, so cells fill the two columns row by row.
            listIndicators.add(new VideoListGridCellIndicator(item));
        }
        // isAppend is passed through unchanged to the base adapter.
        addGBListIndicators(listIndicators, isAppend);
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }
}
