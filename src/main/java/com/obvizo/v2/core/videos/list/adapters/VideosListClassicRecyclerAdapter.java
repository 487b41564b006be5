/*
 * Turns each video in a batch into a classic row indicator and shows them in a single-column
 * linear list.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListClassicRecyclerAdapter extends GBBaseRecyclerAdapter{

    public VideosListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List itemList, boolean isAppend) {
        List listIndicators = new ArrayList();
        // Each element is cast to GBVideo, so the list must hold only videos.
        for(GBVideo item : (List<GBVideo>) itemList) {
            listIndicators.add(new VideoListClassicIndicator(item));
        }
        // isAppend is passed through unchanged to choose between adding to the existing rows and
        // replacing them.
        addGBListIndicators(listIndicators, isAppend);
    }

    @Override
    public int getGBColumnsCount(){
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
