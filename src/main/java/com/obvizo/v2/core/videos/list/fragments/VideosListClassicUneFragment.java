/*
 * Shows one section's videos in the classic "une" list template. generateAdapter supplies a
 * VideosListClassicUneRecyclerAdapter for the section. onCreateView reads the four margins from
 * the section settings. Whether the status bar offset is applied depends on whether the section's
 * content starts under the navbar. A cell click sends the whole item list and the clicked position
 * to the video detail screen.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.videos.list.adapters.VideosListClassicUneRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class VideosListClassicUneFragment extends AbsBaseListFragment {

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context,
            @NonNull String sectionIdentifier) {
        // Each call returns a new adapter bound to the given section id.
        return new VideosListClassicUneRecyclerAdapter(context, sectionIdentifier);
    }

    /**
     * Creates a new {@link VideosListClassicUneFragment} instance
     */
    public static VideosListClassicUneFragment newInstance(String sectionIdentifier, int pageNumber) {
        VideosListClassicUneFragment fragment = new VideosListClassicUneFragment();
        // The returned bundle is not kept because only the section id and page number are stored.
        fragment.createBundle(sectionIdentifier, pageNumber);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        
        // Margins come from the section's Settings, each read with the same second argument, true.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        // The flag is the inverse of the navbar check. For example, if
        // shouldContentStartUnderNavbar returns true, setTemplateMargins receives false, and the
        // reverse gives true.
        boolean useStatusBarOffset = !UiUtils.shouldContentStartUnderNavbar(mSectionId, true);
        setTemplateMargins(left, top, right, bottom, useStatusBarOffset);
        
        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Position is used as an index into getItemsList(), and the whole list is handed to the
        // detail screen.
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getItemsList(), position, getActivity());
        getActivity().startActivity(intent);
    
        // Called right after startActivity, so the section's forward transition goes with the
        // detail screen just started.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
