/*
 * Shows one section's videos in the grid template. generateAdapter supplies a
 * VideosListGridRecyclerAdapter for the section. onCreateView sets all margins to zero with the
 * status bar offset on. A cell click opens the video detail screen with the whole item list and
 * the clicked position.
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
import com.obvizo.v2.core.videos.list.adapters.VideosListGridRecyclerAdapter;

public class VideosListGridFragment extends AbsBaseListFragment {

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context,
            @NonNull String sectionIdentifier) {
        // Each call returns a new adapter bound to the given section id.
        return new VideosListGridRecyclerAdapter(context, sectionIdentifier);
    }
    
    /**
     * Creates a new {@link VideosListGridFragment} instance
     */
    public static VideosListGridFragment newInstance(String sectionIdentifier, int pageNumber) {
        VideosListGridFragment fragment = new VideosListGridFragment();
        // The returned bundle is not kept because no argument beyond the section id and page
        // number is stored.
        fragment.createBundle(sectionIdentifier, pageNumber);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        
        // The margins are fixed at zero, so this template never reads the section's margin
        // settings. Only the status bar offset flag is set, and it is always true.
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        boolean useStatusBarOffset = true;
        setTemplateMargins(left, top, right, bottom, useStatusBarOffset);
        
        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Position indexes getItemsList(), and the full list is passed so the detail screen
        // receives every item.
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getItemsList(), position, getActivity());
        getActivity().startActivity(intent);
        
        // Runs right after startActivity, so the section's forward transition goes with the detail
        // screen just opened.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
