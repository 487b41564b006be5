/*
 * Builds a single-column linear list in which the first video of a batch gets a head indicator and
 * every later one a classic row.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicUneHeadIndicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListClassicUneRecyclerAdapter extends GBBaseRecyclerAdapter{

    public VideosListClassicUneRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public void addListData(List itemList, boolean isAppend) {
        List listIndicators = new ArrayList();
        for(int i = 0 ; i < itemList.size() ; i++) {
            // Only index 0 gets the head indicator; e.g. four videos give head, classic, classic,
            // classic.
            listIndicators.add((i==0) ? new VideoListClassicUneHeadIndicator((GBVideo)itemList.get(i)) : new VideoListClassicIndicator((GBVideo)itemList.get(i)));
        }
        // isAppend is passed through unchanged to the base adapter.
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
