/*
 * Binds one GBVideo to a VideoListSlideshowCell2 row whose parameters are of type
 * VideoListClassicCellUIParams. The generic initCell and refreshCell overloads cast the parameters
 * and forward to typed overloads. refreshCell fills the title, an optional subtitle, an optional
 * thumbnail and the duration. It then turns borders off, draws a divider between rows, and
 * registers a line limiter over the title and subtitle.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListSlideshowCell2;

public class VideoListSlideshowCell2Indicator extends GBRecyclerViewIndicator {

    public VideoListSlideshowCell2Indicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListSlideshowCell2.VideoListClassicCellUIParams getUIParameters(String sectionId) {
        // Parameters are built per section id and later cast back to this same nested type in
        // initCell and refreshCell.
        return new VideoListSlideshowCell2.VideoListClassicCellUIParams().generateParameters(sectionId);
    }

    @Override
    public VideoListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
        return new VideoListSlideshowCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParams) {
        initCell(viewHolder, (VideoListSlideshowCell2.VideoListClassicCellUIParams) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, VideoListSlideshowCell2.VideoListClassicCellUIParams uiParams) {
        VideoListSlideshowCell2 videoCell =(VideoListSlideshowCell2)viewHolder.getView();
        videoCell.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int itemPos, int columnPos) {
        refreshCell(viewHolder, adapter, (VideoListSlideshowCell2.VideoListClassicCellUIParams) uiParams, itemPos, columnPos);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, VideoListSlideshowCell2.VideoListClassicCellUIParams uiParams, int itemPos, int columnPos) {
        VideoListSlideshowCell2 videoCell = (VideoListSlideshowCell2)viewHolder.getView();

        // Title
        if(((GBVideo) getObjectData()).isAvailableForSubscription())
            videoCell.getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), ((GBVideo) getObjectData()).getTitle());
        else
            videoCell.getItemTitleView().configurePremiumItem(((GBVideo) getObjectData()).getTitle());

        // The subtitle is formatted per section id and hidden with GONE when infos are off.
        if(uiParams.mShowInfos){
            videoCell.getSubtitleView().setText(((GBVideo) getObjectData()).formatSubtitle(uiParams.mSectionId));
            videoCell.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            videoCell.getSubtitleView().setVisibility(View.GONE);
        }
        // The thumbnail is shown and loaded only when mShowThumb is set; otherwise this method
        // leaves the thumbnail view as it was.
        if (uiParams.mShowThumb)  {
            videoCell.getThumbnail().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(((GBVideo) getObjectData()).getThumbnail(), videoCell.getThumbnail(), uiParams.mDefaultBitmap);

        }

        if (videoCell.getDuration() != null){
            // A length of zero or less removes the duration with GONE.
            if(((GBVideo) getObjectData()).getLength() > 0) {
                videoCell.getDuration().setVisibility(View.VISIBLE);
                videoCell.getDuration().setText(((GBVideo) getObjectData()).getDuration());
            } else{
                videoCell.getDuration().setVisibility(View.GONE);
            }

        }

        videoCell.showBorders(false, false, false, false);
        // The divider appears on every row except the last; with 5 items, positions 0 to 3 show it
        // and position 4 does not.
        videoCell.showDivider(itemPos != adapter.getGBItemsCount()-1);

        TextLinesLimiterHandler.TextLinesLimiterBuilder limiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        // Unlike the grid cell, the subtitle rule is added whether or not the subtitle is visible,
        // and build runs last, after both rules.
        limiterBuilder
                .setObservedView(viewHolder.getView()).setMaxLines(4)
                .addRule(videoCell.getItemTitleView().getTitleView(), 0, 3)
                .addRule(videoCell.getSubtitleView(), 1, 2)
                .build();

    }
}
