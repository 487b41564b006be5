/*
 * Shows a sound search result by reusing the classic sound list indicator and changing only the
 * subtitle. refreshCell lets the base class fill the cell first, then shows a subtitle built from
 * the section's sound info template, or hides it when infos are off.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicIndicator;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell.SoundListClassicUIParameters;
import com.obvizo.v2.data.Settings;

public class SearchResultsSoundIndicator extends SoundListClassicIndicator{

    public SearchResultsSoundIndicator(GBSound sound) {
        super(sound);
    }

    /**
     * Same steps as the article and video versions, using the sound template and the sound
     * default. Unlike those versions, "<br/>" is not turned into a line break here.
     */
    private String formatSubtitle(String sectionId){

        String params = Settings.getGbsettingsSectionsSoundinfoscontenttype(sectionId);

        if (params == null){
            params = Languages.getSoundSubtitle();
        }

        params = params.replace("[CONTENT]", "");
        params = params.replace("[AUTHOR_AVATAR]", "");
        params = ((GBSound)getObjectData()).replaceTagsInString(params);

        return params;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int type) {
        refreshCell(holder, adapter, (SoundListClassicUIParameters)params, position, type);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SoundListClassicUIParameters params, int position, int type) {
        // The base refresh runs first, so the subtitle text and visibility set below take effect
        // last for this item.
        super.refreshCell(holder, adapter, params, position, type);

        // With mShowInfos false the subtitle is set to GONE, taking no layout space.
        if ( params.mShowInfos ) {
            ((SoundListClassicCell)holder.getView()).getSubtitle().setText(formatSubtitle(params.mSectionId));
            ((SoundListClassicCell)holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else ((SoundListClassicCell)holder.getView()).getSubtitle().setVisibility(View.GONE);
    }
}
