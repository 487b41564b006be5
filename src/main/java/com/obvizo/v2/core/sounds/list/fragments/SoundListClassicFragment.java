/*
 * Shows a generic sound section as a single-column list of classic sound rows with
 * section-specific margins from Settings. Tapping any row opens the sound detail screen for the
 * retrieved items, starting at the tapped position, passing the PODCAST service and this
 * fragment's subsection index, then applies the section's forward transition.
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
import com.obvizo.v2.core.sounds.list.adapters.SoundListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundListClassicFragment extends SoundBaseListFragment {

    public static SoundListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        SoundListClassicFragment fragment = new SoundListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);

        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
            return new SoundListClassicRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Margins are looked up for this section in left, top, right, bottom order, matching the
        // parameter order of setTemplateMargins below.
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        //Apply the margins
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator genericIndicator, int position) {
        if(position < 0) {
            return;
        }

        // There is no header cell in this list, so the adapter position is used unchanged as the
        // item index; the subsection index is passed where the SoundCloud list passes -1.
        Intent detailsIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mSectionId,
                getItemsList(), position, getActivity(), SettingsConstants.Service.PODCAST, mSubsectionIndex);
        startActivity(detailsIntent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
