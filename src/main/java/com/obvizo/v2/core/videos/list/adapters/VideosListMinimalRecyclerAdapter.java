/*
 * Turns each video into a minimal row indicator using the minimal mode chosen when the adapter is
 * built, in a single-column linear list.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListMinimalIndicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListMinimalRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * Set once in the constructor and given to every indicator this adapter creates, so all rows
     * share one mode.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public VideosListMinimalRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId, CommonConstants.MinimalMode minimalMode){
        // Unlike the other video list adapters, this one also passes adapter configs to the base
        // class.
        super(context, adapterConfigs, sectionId);
        this.mMinimalMode = minimalMode;
    }

    @Override
    public void addListData(List itemList, boolean isAppend) {
        List listIndicators = new ArrayList();
        for(GBVideo item : (List<GBVideo>) itemList) {
            // Each indicator gets the same mode, so a new mode means building a new adapter.
            listIndicators.add(new VideoListMinimalIndicator(item, mMinimalMode));
        }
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
