/*
 * Renders a video search result with the classic video list cell. getUIParameters builds the
 * section's cell params with a wide thumbnail, and initCell applies them. refreshCell fills the
 * title, subtitle, thumbnail and duration, skipping any of those views the cell returns as null.
 * Borders follow the params' margins and the item's position in the adapter.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SearchResultsVideoIndicator extends GBRecyclerViewIndicator{


    public SearchResultsVideoIndicator(GBVideo video) {
        super(video);
    }

    /**
     * Picks the section's video info template, or the language default when missing. It turns
     * "<br/>" into line breaks and strips [CONTENT] and [AUTHOR_AVATAR] before the video fills its
     * own tags. "A<br/>[CONTENT]B" becomes "A\nB" first.
     */
    private String formatSubtitle(String sectionId){

        String params = Settings.getGbsettingsSectionsVideoinfoscontenttype(sectionId);

        if (params == null){
            params = Languages.getVideoSubtitle();
        }

        params = params.replace("<br/>", "\n");
        params = params.replace("[CONTENT]", "");
        params = params.replace("[AUTHOR_AVATAR]", "");
        params = ((GBVideo)getObjectData()).replaceTagsInString(params);

        return params;
    }

    @Override
    public VideoListClassicUIParameters getUIParameters(String sectionId) {
        VideoListClassicUIParameters params = new VideoListClassicUIParameters().generateParameters(sectionId);
        params.mThumbFormat = SettingsConstants.ThumbFormat.WIDE;
        return params;
    }

    @Override
    public VideoListClassicCell getViewCell(Context context, ViewGroup viewGroup) {
        return new VideoListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (VideoListClassicUIParameters) params);
    }

    /**
     * Styles the cell's views from the params; content is written by refreshCell.
     */
    public void initCell(GBRecyclerViewHolder holder, VideoListClassicUIParameters params){
        VideoListClassicCell cell = (VideoListClassicCell)holder.getView();
        cell.initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int type) {
        refreshCell(holder, adapter, (VideoListClassicUIParameters)params, position, type);
    }

    /**
     * The subtitle is always filled, whatever mShowInfos says, whenever the view exists. Each
     * border needs a positive margin on its side, and top and bottom also need the first or last
     * position. With mMarginTop 8, position 0 gets a top border; with mMarginTop 0 it gets none.
     * The last item gets no divider.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, VideoListClassicUIParameters params, int position, int type){

        // Premium items
        if (((GBVideo)getObjectData()).isAvailableForSubscription()){
            ((VideoListClassicCell)holder.getView()).getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), ((GBVideo) getObjectData()).getTitle());
        } else {
            ((VideoListClassicCell)holder.getView()).getItemTitleView().configurePremiumItem(((GBVideo) getObjectData()).getTitle());
        }

        // Subtitle
        if (((VideoListClassicCell)holder.getView()).getSubtitle() != null) {
            ((VideoListClassicCell)holder.getView()).getSubtitle().setText(formatSubtitle(params.mSectionId));
        }

        // Thumbnail
        if (((VideoListClassicCell)holder.getView()).getThumbnail() != null) {
            // Uses the regular thumbnail with mDefaultBitmap as the default. The duration is only
            // handled inside this block, so a cell without a thumbnail leaves its duration view
            // untouched.
            DataManager.instance().loadItemImage(((GBVideo)getObjectData()).getThumbnail(), ((VideoListClassicCell)holder.getView()).getThumbnail(), params.mDefaultBitmap);
            // The duration view is null-checked separately, since a cell can have a thumbnail
            // without a duration view.
            if (((VideoListClassicCell)holder.getView()).getDuration() != null) {
                // A zero or negative length sets the view INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                if (((GBVideo) getObjectData()).getLength() > 0) {
                    ((VideoListClassicCell)holder.getView()).getDuration().setVisibility(View.VISIBLE);
                    ((VideoListClassicCell)holder.getView()).getDuration().setText(((GBVideo) getObjectData()).getDuration());
                } else ((VideoListClassicCell)holder.getView()).getDuration().setVisibility(View.INVISIBLE);
            }
        }


        ((VideoListClassicCell)holder.getView()).showBorders(params.mMarginLeft > 0, params.mMarginTop > 0 && position == 0, params.mMarginRight > 0, params.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        ((VideoListClassicCell)holder.getView()).showDivider( position != adapter.getGBItemsCount() - 1 );
    }

}
