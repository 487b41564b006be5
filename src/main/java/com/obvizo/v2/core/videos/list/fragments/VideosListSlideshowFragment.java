/*
 * Shows one section's videos as a slideshow, with two click paths that both open the video detail
 * screen with the whole item list. The adapter gets this fragment as its OnSlideshowClickListener,
 * so slideshow clicks reach onClickItem and use their position directly. Ordinary cell clicks
 * reach processOnCellClick instead, which finds the clicked object's index in getItemsList().
 * onCreateView sets zero margins and applies the status bar offset only when content does not
 * start under the navbar.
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
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.videos.list.adapters.VideosListSlideshowRecyclerAdapter;

public class VideosListSlideshowFragment extends AbsBaseListFragment
        implements CommonListSlideshowCell.OnSlideshowClickListener {

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context,
            @NonNull String sectionIdentifier) {
        // Passing this registers the fragment as the slideshow click listener, so those clicks
        // arrive at onClickItem.
        return new VideosListSlideshowRecyclerAdapter(context, sectionIdentifier, this);
    }
    
    /**
     * Creates a new {@link VideosListSlideshowFragment} instance
     */
    public static VideosListSlideshowFragment newInstance(String sectionIdentifier, int pageNumber) {
        VideosListSlideshowFragment fragment = new VideosListSlideshowFragment();
        fragment.createBundle(sectionIdentifier, pageNumber);
        // Only the section id and page number are stored. The slideshow needs no extra argument.
        return fragment;
    }

    @Override
    public void onClickItem(int position) {
        // Here position is used directly as an index into getItemsList(), unlike
        // processOnCellClick, which looks the index up.
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getItemsList(), position, getActivity());
        getActivity().startActivity(intent);
        
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        // The navbar check here passes false as its second argument, whereas the ClassicUne
        // template passes true. The inverted result becomes the offset flag.
        boolean useStatusBarOffset = !UiUtils.shouldContentStartUnderNavbar(mSectionId, false);
        setTemplateMargins(left, top, right, bottom, useStatusBarOffset);
        
        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The index comes from matching the indicator's data object with indexOf, not from the
        // adapter position. If the object is absent, indexOf returns -1 and that value goes into
        // the intent unchanged.
        int displayedIndex = getItemsList().indexOf(indicator.getObjectData());
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getItemsList(), displayedIndex, getActivity());
        getActivity().startActivity(intent);
        // Called right after startActivity, so the section's forward transition goes with the
        // detail screen just opened.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
