/*
 * Shows one section's videos in the classic list template. generateAdapter supplies a
 * VideosListClassicRecyclerAdapter for the section. onCreateView applies the section's configured
 * margins and always applies the status bar offset. A cell click opens the video detail screen
 * with the section's whole item list and the clicked position.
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
import com.obvizo.v2.core.videos.list.adapters.VideosListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class VideosListClassicFragment extends AbsBaseListFragment {

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context,
            @NonNull String sectionIdentifier) {
        // Each call returns a new adapter bound to the given section id.
        return new VideosListClassicRecyclerAdapter(context, sectionIdentifier);
    }

    /**
     * Creates a new {@link VideosListClassicFragment} instance
     */
    public static VideosListClassicFragment newInstance(String sectionIdentifier, int pageNumber) {
        VideosListClassicFragment fragment = new VideosListClassicFragment();
        // The returned bundle is not kept because no extra argument is stored beyond the section
        // id and page number.
        fragment.createBundle(sectionIdentifier, pageNumber);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        
        // All four margins are read per section from Settings, each with the same second argument,
        // true.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        // Unlike the ClassicUne template, this flag does not depend on any navbar setting.
        boolean useStatusBarOffset = true;
        setTemplateMargins(left, top, right, bottom, useStatusBarOffset);
        
        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The whole item list goes to the detail screen along with the clicked position, so
        // position must index getItemsList().
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getItemsList(), position, getActivity());
        getActivity().startActivity(intent);

        // Runs right after startActivity, so the section's forward transition goes with the screen
        // just started.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
