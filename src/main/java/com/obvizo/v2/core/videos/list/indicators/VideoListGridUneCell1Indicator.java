/*
 * Binds one GBVideo to a VideoListGridUneCell1, a headline-style grid cell whose title font is
 * mUneTitleFont. The adapter builds the cell and its parameters, applies them through initCell,
 * and calls refreshCell through the casting overloads. Each refresh fills the title and subtitle,
 * loads the large thumbnail and duration only when the cell has its icon container, resets
 * padding, shows all four borders, and limits the text to three lines. No step depends on the
 * position or the adapter.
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
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1;
import com.obvizo.v2.core.videos.list.views.VideoListGridUneCell1.VideoListGridUneCell1UIParameters;

public class VideoListGridUneCell1Indicator extends GBRecyclerViewIndicator {

    public VideoListGridUneCell1Indicator(GBVideo video) {
        super(video);
    }

    @Override
    public GBVideo getObjectData() {
        return (GBVideo) super.getObjectData();
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // The parameters must be those made by getUIParameters, or the cast throws
        // ClassCastException.
        initCell(holder, (VideoListGridUneCell1UIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (VideoListGridUneCell1UIParameters) uiParameters, position, rankInRow);
    }

    @Override
    public VideoListGridUneCell1UIParameters getUIParameters(String section) {
        return new VideoListGridUneCell1UIParameters().generateParameters(section);
    }

    @Override
    public VideoListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
        return new VideoListGridUneCell1(context);
    }


    public void initCell(GBRecyclerViewHolder holder, VideoListGridUneCell1UIParameters parameters) {
        ((VideoListGridUneCell1) holder.getView()).initUI(parameters);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, VideoListGridUneCell1UIParameters parameters, int position, int columnSpanSize) {
        // Premium videos size their title from the headline font mUneTitleFont. Other videos pass
        // only the title.
        if(getObjectData().isAvailableForSubscription()){
            ((VideoListGridUneCell1) holder.getView()).getItemTitleView().configurePremiumItem(parameters.mUneTitleFont.getSize(), getObjectData().getTitle());
        }else{
            ((VideoListGridUneCell1) holder.getView()).getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // The subtitle text is set whenever the view exists. Its visibility is decided later by
        // mShowInfos.
        if (((VideoListGridUneCell1) holder.getView()).getSubtitle() != null) {
            ((VideoListGridUneCell1) holder.getView()).getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
        }

        // The thumbnail and duration are filled only when the cell has its icon container. Within
        // it, each view is also checked separately for null.
        if (((VideoListGridUneCell1) holder.getView()).getRlIcon() != null) {

            if (((VideoListGridUneCell1) holder.getView()).getThumbnail() != null) {
                // This cell loads getLargeThumbnail, not the density-dependent variant used by the
                // headline list row.
                DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), ((VideoListGridUneCell1) holder.getView()).getThumbnail(), parameters.mDefaultBitmap);
            }

            if (((VideoListGridUneCell1) holder.getView()).getDuration() != null) {
                // Zero or negative lengths hide the badge with INVISIBLE and keep its layout
                // space.
                if (getObjectData().getLength() > 0){
                    ((VideoListGridUneCell1) holder.getView()).getDuration().setVisibility(View.VISIBLE);
                    ((VideoListGridUneCell1) holder.getView()).getDuration().setText(getObjectData().getDuration());
                } else {
                    ((VideoListGridUneCell1) holder.getView()).getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }
        ((VideoListGridUneCell1) holder.getView()).setPadding();

        ((VideoListGridUneCell1) holder.getView()).setCustomPadding(0, 0, 0, 0);
        ((VideoListGridUneCell1) holder.getView()).showBorders(true, true, true, true);

        // Just before this, the cell calls its no-argument setPadding, then setCustomPadding(0, 0,
        // 0, 0), and shows all four borders on every refresh, whatever the position.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(((VideoListGridUneCell1) holder.getView()));
        // The title is registered first, with arguments 0 and 2, and the shared cap set next is
        // three lines.
        builder.addRule(((VideoListGridUneCell1) holder.getView()).getItemTitleView().getTitleView(), 0, 2);
        builder.setMaxLines(3);
        // The subtitle's visibility and its rule are switched together by mShowInfos, so a hidden
        // subtitle never counts toward the line cap.
        if (parameters.mShowInfos) {
            ((VideoListGridUneCell1) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(((VideoListGridUneCell1) holder.getView()).getSubtitle(), 1, 2);
        } else {
            ((VideoListGridUneCell1) holder.getView()).getSubtitle().setVisibility(View.GONE);
        }
        // Build runs after the optional subtitle rule, so the limiter sees the final set of views.
        builder.build();
    }
}
