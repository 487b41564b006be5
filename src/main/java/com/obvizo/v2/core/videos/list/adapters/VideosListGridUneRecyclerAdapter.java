/*
 * Builds a two-column grid in which the first video of a batch uses the first cell indicator and
 * all later videos use the second.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridUneCell2Indicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListGridUneRecyclerAdapter extends GBBaseRecyclerAdapter {

    public VideosListGridUneRecyclerAdapter(Context context, String sectionId){
        super(context, sectionId);
    }

    @Override
    public void addListData(List itemList, boolean isAppend) {
        List listIndicators = new ArrayList();
        for(int i = 0 ; i < itemList.size() ; i++) {
            // Index 0 gets a cell-1 indicator; e.g. three videos give cell 1, cell 2, cell 2.
            listIndicators.add((i==0) ? new VideoListGridUneCell1Indicator((GBVideo)itemList.get(i)) : new VideoListGridUneCell2Indicator((GBVideo)itemList.get(i)));
        }
        addGBListIndicators(listIndicators, isAppend);
    }

    @Override
    public int getGBColumnsCount(){
        // Both indicator kinds share this two-column grid; how many columns each cell takes is
        // decided outside this adapter.
        return 2;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }
}
