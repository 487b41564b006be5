/*
 * Binds one GBVideo to a VideoListClassicUneCell, the headline-style row, using parameters whose
 * title font is mUneTitleFont. The adapter creates the cell with getViewCell, styles it through
 * getUIParameters and initCell, then calls refreshCell on each bind through the casting overloads.
 * refreshCell fills the title and subtitle, shows or collapses the large thumbnail according to
 * mShowThumb, sets position-based borders and divider, limits text lines, and rounds corners for
 * the first and last rows.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell.VideoListClassicUneUIParameters;

public class VideoListClassicUneHeadIndicator extends GBRecyclerViewIndicator {

    public VideoListClassicUneHeadIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public GBVideo getObjectData() {
        return (GBVideo) super.getObjectData();
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // This cast needs the parameters built by getUIParameters. A plain BaseUIParameters or
        // another cell's parameters throws ClassCastException.
        initCell(holder, (VideoListClassicUneUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (VideoListClassicUneUIParameters) uiParameters, position, rankInRow);
    }

    @Override
    public VideoListClassicUneUIParameters getUIParameters(String section) {
        return new VideoListClassicUneUIParameters().generateParameters(section);
    }

    @Override
    public VideoListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListClassicUneCell(context);
    }

    public void initCell(GBRecyclerViewHolder holder, VideoListClassicUneUIParameters parameters) {
        ((VideoListClassicUneCell) holder.getView()).initUI(parameters);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, VideoListClassicUneUIParameters parameters, int position, int columnSpanSize) {
        // Premium videos size their title from mUneTitleFont, the headline font, rather than the
        // regular title font used by list rows.
        if(getObjectData().isAvailableForSubscription()){
            ((VideoListClassicUneCell) holder.getView()).getItemTitleView().configurePremiumItem(parameters.mUneTitleFont.getSize(), getObjectData().getTitle());
        }else{
            ((VideoListClassicUneCell) holder.getView()).getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // The subtitle text is set whenever the view exists, whatever mShowInfos says. mShowInfos
        // only decides below whether the subtitle joins the line limit.
        if (((VideoListClassicUneCell) holder.getView()).getSubtitle() != null) {
            ((VideoListClassicUneCell) holder.getView()).getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
        }

        // When mShowThumb is true, the thumbnail is made visible and loaded at the
        // density-dependent large size, with mDefaultBitmap as the fallback. When false, GONE
        // collapses the image area and the duration view is not updated.
        if(parameters.mShowThumb) {
            ((VideoListClassicUneCell) holder.getView()).getThumbnailView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), ((VideoListClassicUneCell) holder.getView()).getThumbnailView(), parameters.mDefaultBitmap);
            if ( ((VideoListClassicUneCell) holder.getView()).getDuration() != null) {
                // Zero or negative lengths hide the duration with INVISIBLE, which keeps its
                // layout space over the image.
                if (getObjectData().getLength() > 0){
                    ((VideoListClassicUneCell) holder.getView()).getDuration().setVisibility(View.VISIBLE);
                    ((VideoListClassicUneCell) holder.getView()).getDuration().setText(getObjectData().getDuration());
                } else {
                    ((VideoListClassicUneCell) holder.getView()).getDuration().setVisibility(View.INVISIBLE);
                }
            }

        } else {
            ((VideoListClassicUneCell) holder.getView()).getThumbnailView().setVisibility(View.GONE);
        }

        ((VideoListClassicUneCell) holder.getView()).showBorders(parameters.mMarginLeft > 0, parameters.mMarginTop > 0 && position == 0, parameters.mMarginRight > 0, parameters.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        ((VideoListClassicUneCell) holder.getView()).showDivider(position != adapter.getGBItemsCount() - 1);

        // The borders and divider set just above follow the classic row rules: top only on
        // position 0, bottom and no divider on the last item. This limiter caps the cell at three
        // lines, and the title rule is always added.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        builder.setObservedView(((VideoListClassicUneCell) holder.getView()))
                .setMaxLines(3)
                .addRule(((VideoListClassicUneCell) holder.getView()).getItemTitleView().getTitleView(), 0, 3);

        if (parameters.mShowInfos) {
            // The subtitle rule is keyed to mShowInfos, not to the subtitle's visibility, so it is
            // added even though the subtitle text was set unconditionally above.
            builder.addRule(((VideoListClassicUneCell) holder.getView()).getSubtitle(), 1, 2);
        }
        // All rules must be added before build. The corner flags passed afterwards mark position 0
        // as first and position getGBItemsCount() - 1 as last.
        builder.build();

        ((VideoListClassicUneCell) holder.getView()).manageCorners(parameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
    }
}
