/*
 * Binds one GBVideo to a half-width VideoListGridUneCell2 inside a recycler list driven by
 * GBRecyclerViewIndicator. The framework calls the generic initCell and refreshCell overloads,
 * which cast BaseUIParameters to this cell's parameter type and forward to typed overloads, so the
 * parameters must be the kind built by getUIParameters. initCell applies section styling to a
 * freshly created view. refreshCell then fills the title, optional subtitle, thumbnail and
 * duration, sets padding and borders from the cell's position, and registers a line limiter over
 * the title and subtitle.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell2;

public class VideoListGridUneCell2Indicator extends GBRecyclerViewIndicator {

    public VideoListGridUneCell2Indicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListGridUneCell2.VideoListGridUneCell2UIParameters getUIParameters(String sectionId) {
        return new VideoListGridUneCell2.VideoListGridUneCell2UIParameters().generateParameters(sectionId);
    }

    @Override
    public float getViewWidth() {
        // Width is reported as a fraction, not in pixels; 0.5 is half of a full-width row.
        return 0.5f;
    }

    @Override
    public VideoListGridUneCell2 getViewCell(Context context, ViewGroup parent) {
        return new VideoListGridUneCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParams) {
        // A parameter object of any other type fails here with a ClassCastException.
        initCell(viewHolder, (VideoListGridUneCell2.VideoListGridUneCell2UIParameters) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, VideoListGridUneCell2.VideoListGridUneCell2UIParameters uiParams) {
        // The holder's view is assumed to be the one getViewCell created, so the cast holds.
        VideoListGridUneCell2 videoCell =(VideoListGridUneCell2)viewHolder.getView();
        videoCell.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int itemPos, int columnPos) {
        refreshCell(viewHolder, adapter, (VideoListGridUneCell2.VideoListGridUneCell2UIParameters) uiParams, itemPos, columnPos);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, VideoListGridUneCell2.VideoListGridUneCell2UIParameters uiParams, int itemPos, int columnPos) {
        VideoListGridUneCell2 videoCell = (VideoListGridUneCell2)viewHolder.getView();

        // Title
        if(((GBVideo) getObjectData()).isAvailableForSubscription())
            videoCell.getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), ((GBVideo) getObjectData()).getTitle());
        else
            videoCell.getItemTitleView().configurePremiumItem(((GBVideo) getObjectData()).getTitle());


        // The subtitle is formatted per section id, so the same video can read differently in
        // different sections.
        if(uiParams.mShowInfos) {
            videoCell.getSubtitle().setVisibility(View.VISIBLE);
            String subtitle = ((GBVideo) getObjectData()).formatSubtitle(uiParams.mSectionId);
            videoCell.getSubtitle().setText(subtitle);
        } else {
            videoCell.getSubtitle().setVisibility(View.GONE);
        }

        // Duration is nested under the thumbnail check, so a cell without a thumbnail view never
        // has its duration updated.
        if (videoCell.getThumbnail() != null){
            DataManager.instance().loadItemImage(((GBVideo) getObjectData()).getThumbnail(), videoCell.getThumbnail(), uiParams.mDefaultBitmap);
            if (videoCell.getDuration() != null){
                // A length of zero or less hides the duration with INVISIBLE, which keeps its
                // layout space.
                if(((GBVideo) getObjectData()).getLength() > 0) {
                    videoCell.getDuration().setVisibility(View.VISIBLE);
                    videoCell.getDuration().setText(((GBVideo) getObjectData()).getDuration());
                } else{
                    videoCell.getDuration().setVisibility(View.INVISIBLE);
                }

            }
        }

        // Custom padding is cleared before the position-based padding below is applied.
        videoCell.setCustomPadding(0, 0, 0, 0);

        videoCell.showBorders(true, true, true, true);

        // Item position, column position and total item count together let the cell choose padding
        // by its place in the grid.
        videoCell.setPaddingByPosition(itemPos, columnPos, adapter.getGBItemsCount());

        // The limiter watches the whole cell and caps title plus subtitle at four lines in all.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(viewHolder.getView());
        builder.setMaxLines(4);
        builder.addRule(videoCell.getItemTitleView().getTitleView(), 0, 3);

        // The subtitle joins the limiter only when it is shown, so a hidden subtitle takes no part
        // in the four-line budget.
        if(uiParams.mShowInfos) {
            videoCell.getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(videoCell.getSubtitle(), 1, 3);
        } else {
            videoCell.getSubtitle().setVisibility(View.GONE);
        }

        // build must come last, after every rule has been added.
        builder.build();

    }
}
