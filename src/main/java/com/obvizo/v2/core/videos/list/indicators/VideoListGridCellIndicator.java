/*
 * Binds one GBVideo to a VideoListGridCell shown two per row. getViewWidth reports half the width,
 * and refreshCell gets the cell's column through its last argument. Like the other indicators, the
 * adapter creates the cell, builds and applies section parameters, then calls refreshCell through
 * the casting overloads. Each refresh fills the title, subtitle, thumbnail and duration, always
 * shows all four borders, limits text lines, and pads the cell according to its column so the gap
 * between the two columns matches the outer margins.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell.VideoListGridCellUIParameters;

public class VideoListGridCellIndicator extends GBRecyclerViewIndicator {

    public VideoListGridCellIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public GBVideo getObjectData() {
        return (GBVideo) super.getObjectData();
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (VideoListGridCellUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        // The adapter's rankInRow is forwarded as columnSpanSize. The typed refreshCell uses it as
        // the column index, 0 for the left column and 1 for the right.
        refreshCell(holder, adapter, (VideoListGridCellUIParameters) uiParameters, position, rankInRow);
    }

    @Override
    public VideoListGridCellUIParameters getUIParameters(String section) {
        return new VideoListGridCellUIParameters().generateParameters(section);
    }

    @Override
    public VideoListGridCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListGridCell(context);
    }

    @Override
    public float getViewWidth() {
        // A width fraction of 0.5 fits two cells in each row, which is why the padding switch
        // below handles only columns 0 and 1.
        return 0.5f;
    }

    public void initCell(GBRecyclerViewHolder holder, VideoListGridCellUIParameters parameters) {
        ((VideoListGridCell) holder.getView()).initUI(parameters);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, VideoListGridCellUIParameters parameters, int position, int columnSpanSize) {
        if(getObjectData().isAvailableForSubscription()){
            ((VideoListGridCell) holder.getView()).getItemTitleView().configurePremiumItem(parameters.mTitleFont.getSize(), getObjectData().getTitle());
        }else{
            ((VideoListGridCell) holder.getView()).getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // The subtitle gets its text and becomes visible only when the view exists and mShowInfos
        // is true. Otherwise it is hidden with GONE.
        if(((VideoListGridCell) holder.getView()).getSubtitle()!=null && parameters.mShowInfos) {
            ((VideoListGridCell) holder.getView()).getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
            ((VideoListGridCell) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else {
            ((VideoListGridCell) holder.getView()).getSubtitle().setVisibility(View.GONE);
        }

        // The thumbnail and duration are updated only when the cell has a thumbnail view, loading
        // the regular thumbnail with mDefaultBitmap as the fallback.
        if(((VideoListGridCell) holder.getView()).getThumbnail() != null) {
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), ((VideoListGridCell) holder.getView()).getThumbnail(), parameters.mDefaultBitmap);
            if ( ((VideoListGridCell) holder.getView()).getDuration() != null) {
                // Zero or negative lengths use INVISIBLE, so the duration badge keeps its space.
                if (getObjectData().getLength() > 0){
                    ((VideoListGridCell) holder.getView()).getDuration().setVisibility(View.VISIBLE);
                    ((VideoListGridCell) holder.getView()).getDuration().setText(getObjectData().getDuration());
                } else {
                    ((VideoListGridCell) holder.getView()).getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }

        ((VideoListGridCell) holder.getView()).showBorders(true, true, true, true);

        // The limiter observes the whole cell. The title is registered first, and the shared cap
        // is four lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(((VideoListGridCell) holder.getView()));
        builder.addRule(((VideoListGridCell) holder.getView()).getItemTitleView().getTitleView(), 0, 3);
        builder.setMaxLines(4);
        // The subtitle's visibility is set again here so that it agrees with whether its rule is
        // added. Only a visible subtitle competes with the title for the four lines.
        if(parameters.mShowInfos) {
            ((VideoListGridCell) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(((VideoListGridCell) holder.getView()).getSubtitle(), 1, 3);
        } else {
            ((VideoListGridCell) holder.getView()).getSubtitle().setVisibility(View.GONE);
        }
        // Build runs after the optional subtitle rule, so that rule is included.
        builder.build();

        // The padding is read in pixels from the video_grid_padding dimension. Halving it on the
        // inner side of each column makes the two inner halves add up to one full gap.
        int padding = ((VideoListGridCell) holder.getView()).getResources().getDimensionPixelSize(R.dimen.video_grid_padding);
        // Half padding on the inner side of each column, full padding above the first row
        switch(columnSpanSize){
            // Left column: if padding is 16 px, the padding is (16, top, 8, 16), where top is 16
            // only at position 0 and 0 elsewhere. Integer division rounds down, so a padding of 15
            // gives 7 on the inner side.
            case 0:
                ((VideoListGridCell) holder.getView()).setPadding(padding, position == 0 ? padding : 0, padding/2, padding);
                break;
            // Right column: the top padding applies only at position 1, the second item of the
            // first row. Any other columnSpanSize value matches no case and leaves the padding as
            // it was.
            case 1:
                ((VideoListGridCell) holder.getView()).setPadding(padding/2, position == 1 ? padding : 0, padding, padding);
                break;
        }
    }
}
