/*
 * Turns a mixed list of SoundCloud page info and sound items into recycler cell indicators for a
 * single-column linear list. Page info becomes a header cell placed at the front of the batch,
 * each sound becomes a row cell after it, and the batch is then handed to the base adapter, which
 * either replaces or extends what it already holds.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell1Indicator;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell2Indicator;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    private Activity mActivity;

    public SoundCloudListClassicRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
        mActivity = activity;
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
            if (item instanceof GBSoundCloudPageinfo) {
                // Inserting at index 0 puts the header first in this batch even though
                // SoundCloudListClassicFragment appends the page info at the end of the items;
                // items of any other type, including null, match neither branch and are dropped.
                list.add(0, new SoundCloudListClassicCell1Indicator((GBSoundCloudPageinfo) item));
            }
            else if (item instanceof GBSoundCloud) {
                list.add(new SoundCloudListClassicCell2Indicator((GBSoundCloud) item));
            }
        }

        addGBListIndicators(list, clearData);
    }
}
