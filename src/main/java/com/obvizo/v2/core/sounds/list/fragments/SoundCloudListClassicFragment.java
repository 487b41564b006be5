/*
 * Shows a SoundCloud section as a single-column list whose first cell is built from page info and
 * whose remaining cells are sounds. Page info arrives with the retrieved items and is kept in a
 * field; each adapter refresh appends it to the items so the adapter can turn it into the header.
 * Tapping a sound cell opens the sound detail screen, with the position shifted past the header
 * when page info exists.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloudPageinfo;
import com.obvizo.v2.core.sounds.list.adapters.SoundCloudListClassicRecyclerAdapter;
import com.obvizo.v2.core.sounds.list.indicators.SoundCloudListClassicCell2Indicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SoundCloudListClassicFragment extends SoundBaseListFragment {

    /**
     * Last page info received; stays null until a container carrying infos arrives, and keeps its
     * previous value when later containers have none, so loading more pages does not drop the
     * header.
     */
    private GBSoundCloudPageinfo mPageInfos;

    public static SoundCloudListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        SoundCloudListClassicFragment fragment = new SoundCloudListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);

        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
            return new SoundCloudListClassicRecyclerAdapter(getActivity(), sectionId);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {

        if (itemsContainer.infos != null) {
            mPageInfos = (GBSoundCloudPageinfo) itemsContainer.infos;
        }

        super.itemsRetrieved(itemsContainer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Apply the margins
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return view;
    }

    @Override
    protected void onUpdateAdapterData(List items) {

        // Add the pageInfos to display the covers on the top of the list
        items.add(mPageInfos);

        super.onUpdateAdapterData(items);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator genericIndicator, int position) {
        // Negative positions are ignored so no detail intent is built from an invalid index.
        if(position < 0) {
            return;
        }

        if (genericIndicator instanceof SoundCloudListClassicCell2Indicator) {
            // With page info present, adapter position 0 is the header, so a tap at position 3
            // maps to item index 2 of getItemsList(); without it the positions already match.
            int itemRealPosition = mPageInfos != null ? position - 1 : position;
            Intent detailsIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId,
                    getItemsList(), itemRealPosition, getActivity(), SettingsConstants.Service.SOUNDCLOUD, -1);
            startActivity(detailsIntent);
            NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
        }
    }
}
