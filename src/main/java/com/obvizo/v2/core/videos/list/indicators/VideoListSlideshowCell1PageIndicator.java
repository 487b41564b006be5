/*
 * Binds one GBVideo to a single slideshow page, a VideoListSlideshowCell1Page.
 * VideoListSlideshowCell1Indicator creates one of these for each video in its row. initCell
 * applies section styling to the page. refreshCell fills the title, using the mUneTitleFont size
 * for subscription videos, then an optional subtitle, the large thumbnail and the duration.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1Page;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell1Page.VideoListSlideshowCell1PageUIParameters;

public class VideoListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator {

    public VideoListSlideshowCell1PageIndicator(GBVideo  video) {
        super(video);
    }

    @Override
    public VideoListSlideshowCell1PageUIParameters getUIParameters(String sectionId) {
        // Parameters are built per section id, so pages of one slideshow share the styling of
        // their section.
        return new VideoListSlideshowCell1PageUIParameters().generateParameters(sectionId);
    }

    @Override
    public VideoListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
        return new VideoListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParams) {
        initCell(viewHolder, (VideoListSlideshowCell1PageUIParameters) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, VideoListSlideshowCell1PageUIParameters uiParams) {
        VideoListSlideshowCell1Page videoCell = (VideoListSlideshowCell1Page) viewHolder.getView();
        videoCell.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int itemPos, int columnPos) {
        refreshCell(viewHolder, adapter, (VideoListSlideshowCell1PageUIParameters) uiParams, itemPos, columnPos);
    }

    /**
     * The itemPos and columnPos arguments are not used here.
     */
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell1PageUIParameters uiParams, int itemPos, int columnPos) {
        VideoListSlideshowCell1Page videoCell= (VideoListSlideshowCell1Page) viewHolder.getView();

        // Title
        if(((GBVideo) getObjectData()).isAvailableForSubscription())
            videoCell.getItemTitleView().configurePremiumItem(uiParams.mUneTitleFont.getSize(), ((GBVideo) getObjectData()).getTitle());
        else
            videoCell.getItemTitleView().configurePremiumItem(((GBVideo) getObjectData()).getTitle());

        // The subtitle is formatted per section id and shown only when the section enables infos.
        if(uiParams.mShowInfos) {
            videoCell.getSubtitleTextView().setText(((GBVideo) getObjectData()).formatSubtitle(uiParams.mSectionId));
            videoCell.getSubtitleTextView().setVisibility(View.VISIBLE);
        } else
            videoCell.getSubtitleTextView().setVisibility(View.GONE);


        // The large thumbnail is always loaded; uiParams.mDefaultBitmap is handed to the loader
        // along with it.
        DataManager.instance().loadItemImage(((GBVideo) getObjectData()).getLargeThumbnail(), videoCell.getSlideshowImage(), uiParams.mDefaultBitmap);

        // The duration is touched only when the page layout has a duration view; a length of zero
        // or less removes it with GONE.
        if (videoCell.getDuration() != null){
            if(((GBVideo) getObjectData()).getLength() > 0) {
                videoCell.getDuration().setVisibility(View.VISIBLE);
                videoCell.getDuration().setText(((GBVideo) getObjectData()).getDuration());
            } else{
                videoCell.getDuration().setVisibility(View.GONE);
            }

        }

    }
}
