/*
 * Builds a single-column list that starts with one slideshow cell holding the first few videos,
 * followed by one row per remaining video.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell1Indicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListSlideshowCell2Indicator;

import java.util.ArrayList;
import java.util.List;

public class VideosListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * Public, static and not final, so the number of slideshow items can be changed for every
     * instance at once.
     */
    public static int SLIDESHOW_NUMBER_ITEMS = 3;

    private CommonListSlideshowCell.OnSlideshowClickListener mSlideshowListener;

    public VideosListSlideshowRecyclerAdapter(Context context, String sectionId, CommonListSlideshowCell.OnSlideshowClickListener slideshowClickListener){
        super(context, sectionId);
        mSlideshowListener = slideshowClickListener;
    }

    @Override
    public void addListData(List itemList, boolean isAppend) {

        List listIndicators = new ArrayList();
        List<GBVideo> slideshowList = new ArrayList<>();

        for(int i = 0 ; i < itemList.size() ; i++) {
            // Example: with 5 videos, indices 0 to 2 go to the slideshow and indices 3 and 4
            // become cell-2 rows; with 2 videos both go to the slideshow and no rows follow.
            if(i < getCountSlideShow(itemList)){
                slideshowList.add((GBVideo) itemList.get(i));
            }else{
                listIndicators.add(new VideoListSlideshowCell2Indicator((GBVideo)itemList.get(i)));
            }
        }
        // Always inserted at position 0 after the loop, even when the batch is empty and the
        // slideshow list has nothing in it.
        listIndicators.add(0, new VideoListSlideshowCell1Indicator(slideshowList, mSlideshowListener));
        addGBListIndicators(listIndicators, isAppend);
    }

    public int getCountSlideShow(List itemList){
        // Caps the slideshow at the list size, so short batches do not index past their end.
        return Math.min(itemList.size(), SLIDESHOW_NUMBER_ITEMS);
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
