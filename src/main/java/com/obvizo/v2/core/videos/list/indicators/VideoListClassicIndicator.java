/*
 * Binds one GBVideo to a VideoListClassicCell row in a recycler list. The generic adapter uses
 * getViewCell to create the cell and getUIParameters to build section styling, then calls initCell
 * to apply that styling and refreshCell on each bind. The BaseUIParameters overloads only cast and
 * forward to the typed overloads. refreshCell fills the title, subtitle, thumbnail and duration
 * from the video, then sets text line limits and the borders, divider and corners that depend on
 * the row's position in the list.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;

public class VideoListClassicIndicator extends GBRecyclerViewIndicator {

    public VideoListClassicIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public GBVideo getObjectData() {
        return (GBVideo) super.getObjectData();
    }

    /**
     * The cast works only when the adapter passes back the object made by getUIParameters. Any
     * other BaseUIParameters subtype throws ClassCastException, and holder.getView() must be the
     * cell made by getViewCell.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (VideoListClassicUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (VideoListClassicUIParameters) uiParameters, position, rankInRow);
    }

    @Override
    public VideoListClassicUIParameters getUIParameters(String section) {
        return new VideoListClassicUIParameters().generateParameters(section);
    }

    @Override
    public VideoListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListClassicCell(context);
    }

    public void initCell(GBRecyclerViewHolder holder, VideoListClassicUIParameters parameters) {
        ((VideoListClassicCell) holder.getView()).initUI(parameters);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, VideoListClassicUIParameters parameters, int position, int columnSpanSize) {
        // Videos available for subscription get the premium title variant, sized from the
        // section's title font. Other videos use the single-argument form with only the title.
        if(getObjectData().isAvailableForSubscription()){
            ((VideoListClassicCell) holder.getView()).getItemTitleView().configurePremiumItem(parameters.mTitleFont.getSize(), getObjectData().getTitle());
        }else{
            ((VideoListClassicCell) holder.getView()).getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        if(parameters.mShowInfos) {
            ((VideoListClassicCell) holder.getView()).getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
        } else {
            ((VideoListClassicCell) holder.getView()).getSubtitle().setVisibility(View.GONE);
        }

        // The thumbnail and duration are filled only when the cell exposes a thumbnail view. The
        // duration check sits inside this block, so a cell without a thumbnail leaves its duration
        // view untouched.
        if (((VideoListClassicCell) holder.getView()).getThumbnail() != null) {
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), ((VideoListClassicCell) holder.getView()).getThumbnail(), parameters.mDefaultBitmap);
            if ( ((VideoListClassicCell) holder.getView()).getDuration() != null) {
                // A length of zero or less hides the duration with INVISIBLE rather than GONE, so
                // the badge keeps its space and rows with and without a duration line up.
                if (getObjectData().getLength() > 0){
                    ((VideoListClassicCell) holder.getView()).getDuration().setVisibility(View.VISIBLE);
                    ((VideoListClassicCell) holder.getView()).getDuration().setText(getObjectData().getDuration());
                } else {
                    ((VideoListClassicCell) holder.getView()).getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(((VideoListClassicCell) holder.getView()))
                .addRule(((VideoListClassicCell) holder.getView()).getTitle(), 0, 3)
                .setMaxLines(4);

        // This rule depends on the visibility chosen in the mShowInfos branch above, so that
        // branch must run first. A GONE subtitle adds no rule, and the title alone is counted
        // against the four-line cap.
        if (((VideoListClassicCell) holder.getView()).getSubtitle().getVisibility() != View.GONE) {
            builder.addRule(((VideoListClassicCell) holder.getView()).getSubtitle(), 1, 3);
        }

        // The limiter is built only after every rule is registered. Left and right borders follow
        // the margins on every row, the top border appears only at position 0, and the bottom
        // border only on the last item. With 5 items, position 4 gets the bottom border when
        // mMarginBottom > 0, gets no divider, and is passed as last to manageCorners.
        builder.build();
        ((VideoListClassicCell) holder.getView()).showBorders(parameters.mMarginLeft > 0, parameters.mMarginTop > 0 && position == 0, parameters.mMarginRight > 0, parameters.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        ((VideoListClassicCell) holder.getView()).showDivider(position != adapter.getGBItemsCount() - 1);

        ((VideoListClassicCell) holder.getView()).manageCorners(parameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
    }
}
