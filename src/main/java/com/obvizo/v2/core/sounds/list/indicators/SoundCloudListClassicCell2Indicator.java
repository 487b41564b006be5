/*
 * Binds one SoundCloud track to a SoundCloudListClassicCell2 row in a recycler list. It shows the
 * title, optional play, like, duration and age info, an optional thumbnail and a now-playing
 * marker. The framework overrides create the section's UI parameters and the cell view, then cast
 * generic parameters to forward into typed initCell and refreshCell overloads. initCell hands the
 * parameters to the view's initUI. refreshCell reads the track passed to the constructor and the
 * parameter flags to decide what is visible, then sets borders and divider from the row position.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell2.SoundCloudClassicCell2UIParameters;

/**
 * Handles the list item 2 for SoundCloud player item
 *
 */
public class SoundCloudListClassicCell2Indicator extends
        GBRecyclerViewIndicator {

    /**
     * The track is stored as the indicator's object data and read back in refreshCell by casting
     * getObjectData to GBSoundCloud.
     */
    public SoundCloudListClassicCell2Indicator(GBSoundCloud data) {
        super(data);
    }

    /**
     * Parameters are generated per section id, and their flags mShowInfos and mShowThumb drive
     * refreshCell.
     */
    @Override
    public SoundCloudClassicCell2UIParameters getUIParameters(String sectionId) {
        return new SoundCloudClassicCell2UIParameters()
                .generateParameters(sectionId);
    }

    @Override
    public SoundCloudListClassicCell2 getViewCell(Context context,
                                                  ViewGroup parent) {
        return new SoundCloudListClassicCell2(context);
    }

    /**
     * A parameters object of another type throws ClassCastException at this cast.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder,
                         BaseUIParameters uiParams) {
        initCell(holder, (SoundCloudClassicCell2UIParameters) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder,
                         final SoundCloudClassicCell2UIParameters uiParameters) {
    	((SoundCloudListClassicCell2) viewHolder.getView()).initUI(uiParameters);
    }

    /**
     * first and second are passed on as position and viewType.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            BaseUIParameters uiParams, int first, int second) {
        refreshCell(holder, adapter, (SoundCloudClassicCell2UIParameters) uiParams,
                first, second);
    }

    /**
     * The title is always set. The playing icon uses INVISIBLE rather than GONE, so its space in
     * the layout is kept whether or not the track is the current one. Borders and divider follow
     * the position: top at 0, bottom and no divider at getGBItemsCount() - 1.
     */
    public void refreshCell(final GBRecyclerViewHolder viewHolder,
                            GBBaseRecyclerAdapter adapter,
                            final SoundCloudClassicCell2UIParameters uiParameters, int position,
                            int viewType) {

    	((SoundCloudListClassicCell2) viewHolder.getView()).getTitle().setText(((GBSoundCloud) getObjectData()).getTitle());
        
        // When mShowInfos is false, only the info container is hidden. Its text views are not
        // rewritten and keep what they last held. Duration is formatted with
        // Utils.milliSecondsToTimer, and the age comes from getAgoString.
        if (uiParameters.mShowInfos) {
        	((SoundCloudListClassicCell2) viewHolder.getView()).getPlayCount().setText(String.valueOf(((GBSoundCloud) getObjectData()).getPlaybackCount()));
        	((SoundCloudListClassicCell2) viewHolder.getView()).getLikeCount().setText(String.valueOf(((GBSoundCloud) getObjectData()).getNbFavoritings()));
        	((SoundCloudListClassicCell2) viewHolder.getView()).getDuration().setText(Utils.milliSecondsToTimer(((GBSoundCloud) getObjectData()).getDuration()));
        	((SoundCloudListClassicCell2) viewHolder.getView()).getAgo().setText(((GBSoundCloud) getObjectData()).getAgoString());
        	((SoundCloudListClassicCell2) viewHolder.getView()).getInfosContainer().setVisibility(View.VISIBLE);
            
        } else {
        	((SoundCloudListClassicCell2) viewHolder.getView()).getInfosContainer().setVisibility(View.GONE);
        }
        
        // With mShowThumb false the icon is set to GONE and no image load is requested for this
        // row.
        if (uiParameters.mShowThumb) {
            // Uses the track's getCover300 image, with the parameters' default bitmap passed to
            // loadItemImage.
            DataManager.instance().loadItemImage(
                    ((GBSoundCloud) getObjectData()).getCover300(),
                    ((SoundCloudListClassicCell2) viewHolder.getView()).getIcon(), uiParameters.mDefaultBitmap);
            ((SoundCloudListClassicCell2) viewHolder.getView()).getIcon().setVisibility(View.VISIBLE);
        } else {
            ((SoundCloudListClassicCell2) viewHolder.getView()).getIcon().setVisibility(View.GONE);
        }
        
        ((SoundCloudListClassicCell2) viewHolder.getView()).getIsPlayingIcon().setVisibility(((SoundCloudListClassicCell2) viewHolder.getView()).isSongCurrentlyPlayed((GBSoundCloud) getObjectData()) ? View.VISIBLE : View.INVISIBLE);
        ((SoundCloudListClassicCell2) viewHolder.getView()).showBorders(true, (position == 0), true, (position == (adapter.getGBItemsCount() -1)));
        ((SoundCloudListClassicCell2) viewHolder.getView()).showDivider(position != (adapter.getGBItemsCount() -1));
    }
}
