package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell.VideoListClassicUneUIParameters;

/**
 * Binds a GBVideo to the head cell of the classic list, which uses the larger thumbnail.
 */
public class VideoListClassicUneHeadIndicator extends GBRecyclerViewIndicator<VideoListClassicUneCell, VideoListClassicUneUIParameters, GBVideo> {

    public VideoListClassicUneHeadIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListClassicUneUIParameters getUIParameters(String section) {
        return new VideoListClassicUneUIParameters().generateParameters(section);
    }

    @Override
    public VideoListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListClassicUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, VideoListClassicUneUIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicUneUIParameters parameters, int position, int columnSpanSize) {
        if(getObjectData().isAvailableForSubscription()){
            holder.getView().getItemTitleView().configurePremiumItem(parameters.mUneTitleFont.getSize(), getObjectData().getTitle());
        }else{
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // The subtitle text is set whenever the view exists. Whether it counts toward the line
        // limit is decided by mShowInfos below.
        if (holder.getView().getSubtitle() != null) {
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
        }

        // Both branches set the thumbnail's visibility so that a recycled cell does not keep the
        // previous state.
        if(parameters.mShowThumb) {
            holder.getView().getThumbnailView().setVisibility(View.VISIBLE);
            // Uses the density-specific large thumbnail rather than the small one used by list
            // rows.
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), holder.getView().getThumbnailView(), parameters.mDefaultBitmap);
            if ( holder.getView().getDuration() != null) {
                if (getObjectData().getLength() > 0){
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space when the video has no
                    // length.
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
            }

        } else {
            holder.getView().getThumbnailView().setVisibility(View.GONE);
        }

        // Only the first and last rows get top and bottom borders. A single item gets both and no
        // divider.
        holder.getView().showBorders(parameters.mMarginLeft > 0, parameters.mMarginTop > 0 && position == 0, parameters.mMarginRight > 0, parameters.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        // Up to 3 lines in total. The subtitle rule is added only when infos are shown.
        builder.setObservedView(holder.getView())
                .setMaxLines(3)
                .addRule(holder.getView().getItemTitleView().getTitleView(), 0, 3);

        if (parameters.mShowInfos) {
            builder.addRule(holder.getView().getSubtitle(), 1, 2);
        }
        builder.build();

        holder.getView().manageCorners(parameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
    }
}
