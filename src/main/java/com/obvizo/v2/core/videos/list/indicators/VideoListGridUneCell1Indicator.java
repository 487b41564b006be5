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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1.VideoListGridUneCell1UIParameters;

/**
 * Binds a GBVideo to the first head cell of the grid, which shows the large thumbnail.
 */
public class VideoListGridUneCell1Indicator extends GBRecyclerViewIndicator<VideoListGridUneCell1, VideoListGridUneCell1UIParameters, GBVideo> {

    public VideoListGridUneCell1Indicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListGridUneCell1UIParameters getUIParameters(String section) {
        return new VideoListGridUneCell1UIParameters().generateParameters(section);
    }

    @Override
    public VideoListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
        return new VideoListGridUneCell1(context);
    }


    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, VideoListGridUneCell1UIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, VideoListGridUneCell1UIParameters parameters, int position, int columnSpanSize) {
        if(getObjectData().isAvailableForSubscription()){
            holder.getView().getItemTitleView().configurePremiumItem(parameters.mUneTitleFont.getSize(), getObjectData().getTitle());
        }else{
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // The text is set even when infos are off. Visibility is decided further down.
        if (holder.getView().getSubtitle() != null) {
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
        }

        // Thumbnail and duration are updated only when the icon container exists. Each is also
        // checked on its own.
        if (holder.getView().getRlIcon() != null) {

            if (holder.getView().getThumbnail() != null) {
                DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getThumbnail(), parameters.mDefaultBitmap);
            }

            if (holder.getView().getDuration() != null) {
                if (getObjectData().getLength() > 0){
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    // INVISIBLE keeps the badge's space in the layout.
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }
        holder.getView().setPadding();

        // This runs after setPadding(), so a custom padding of zero is the last value applied on
        // every bind.
        holder.getView().setCustomPadding(0, 0, 0, 0);
        holder.getView().showBorders(true, true, true, true);

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(holder.getView());
        // The head cell allows fewer lines than the grid cells: 2 for the title, 2 for the
        // subtitle, and at most 3 in all.
        builder.addRule(holder.getView().getItemTitleView().getTitleView(), 0, 2);
        builder.setMaxLines(3);
        if (parameters.mShowInfos) {
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(holder.getView().getSubtitle(), 1, 2);
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }
        builder.build();
    }
}
