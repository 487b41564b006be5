/*
 * Binds one SoundCloud page info record to a SoundCloudListClassicCell1 row in a recycler list,
 * showing author, track count, like count and cover, plus a follow button that opens the page URL.
 * The overrides the recycler framework calls build the UI parameters from a section id and create
 * the cell view. They cast the generic parameters and forward them to typed initCell and
 * refreshCell overloads. initCell passes the parameters to the view's initUI. refreshCell fills
 * the cell from the object given to the constructor and sets borders and divider from the row's
 * position in the adapter.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1;
import com.obvizo.v2.core.sounds.list.views.SoundCloudListClassicCell1.SoundCloudClassicCelll1UIParameters;

/**
 * Handles the list item 1 for SoundCloud player item
 *
 */
public class SoundCloudListClassicCell1Indicator extends
        GBRecyclerViewIndicator {

    /**
     * The page info becomes the indicator's object data, which refreshCell reads back through
     * getObjectData and casts to GBSoundCloudPageinfo.
     */
    public SoundCloudListClassicCell1Indicator(GBSoundCloudPageinfo data) {
        super(data);
    }

    /**
     * The parameters built here for the section reach the typed initCell and refreshCell overloads
     * as BaseUIParameters.
     */
    @Override
    public SoundCloudClassicCelll1UIParameters getUIParameters(String sectionId) {
        return new SoundCloudClassicCelll1UIParameters()
                .generateParameters(sectionId);
    }

    @Override
    public SoundCloudListClassicCell1 getViewCell(Context context,
                                                  ViewGroup parent) {
        return new SoundCloudListClassicCell1(context);
    }

    /**
     * Casts to the cell's own parameter type, so parameters of any other type throw
     * ClassCastException here.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder,
                         BaseUIParameters uiParams) {
        initCell(holder, (SoundCloudClassicCelll1UIParameters) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder,
                         final SoundCloudClassicCelll1UIParameters uiParameters) {
    	((SoundCloudListClassicCell1) viewHolder.getView()).initUI(uiParameters);
    }

    /**
     * first and second go to the typed overload as position and viewType, in that order.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            BaseUIParameters uiParams, int first, int second) {
        refreshCell(holder, adapter, (SoundCloudClassicCelll1UIParameters) uiParams,
                first, second);
    }

    /**
     * The top border shows only at position 0. The bottom border shows, and the divider hides,
     * only at the last position, adapter.getGBItemsCount() - 1. With 5 items, position 4 gets the
     * bottom border and no divider. viewType is not read.
     */
    public void refreshCell(final GBRecyclerViewHolder viewHolder,
                            GBBaseRecyclerAdapter adapter,
                            final SoundCloudClassicCelll1UIParameters uiParameters, int position,
                            int viewType) {

    	((SoundCloudListClassicCell1) viewHolder.getView()).getAuthor().setText(((GBSoundCloudPageinfo) getObjectData()).getAuthor());
    	((SoundCloudListClassicCell1) viewHolder.getView()).getNbTracks().setText(Integer.toString(((GBSoundCloudPageinfo) getObjectData()).getNbTracks()));
    	((SoundCloudListClassicCell1) viewHolder.getView()).getNbFollowers().setText(Integer.toString(((GBSoundCloudPageinfo) getObjectData()).getNbLikes()));
    	
    	// The cover image is loaded into the thumbnail, with the parameters' default bitmap passed
    	// along to loadItemImage.
    	DataManager.instance().loadItemImage(((GBSoundCloudPageinfo) getObjectData()).getCover(),
    			((SoundCloudListClassicCell1) viewHolder.getView()).getThumbnail(), uiParameters.mDefaultBitmap);
        
        // Follow button
        if (((SoundCloudListClassicCell1) viewHolder.getView()).getContext() instanceof Activity) {
        	((SoundCloudListClassicCell1) viewHolder.getView()).getFollowBtn().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The context is cast to Activity, which is why the listener is
                            // attached only when the view's context is an Activity. The section id
                            // from the parameters goes along with the URL.
                            GBLinksManager.instance()
                                    .goToCustomOrExternalWeb(
                                            (Activity) ((SoundCloudListClassicCell1) viewHolder.getView())
                                                    .getContext(),
                                            ((GBSoundCloudPageinfo) getObjectData()).getUrl(),
                                            uiParameters.mSectionId);
                        }
                    });
        }
        
        ((SoundCloudListClassicCell1) viewHolder.getView()).showBorders(true, (position == 0), true, (position == (adapter.getGBItemsCount() -1)));
        ((SoundCloudListClassicCell1) viewHolder.getView()).showDivider(position != (adapter.getGBItemsCount() -1));
    }
}
