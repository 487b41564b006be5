/*
 * Shows one section's photos through PhotoListEdgeToEdgeRecyclerAdapter. onCreateView builds the
 * base list view and then applies that section's four margins from Settings. newInstance stores
 * section id and position through createBundle, and mSectionId is later used for margins,
 * navigation and animation. A tap on a cell with a non-negative position opens the photo detail
 * screen with the whole item list and that position.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListEdgeToEdgeRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class PhotosListEdgeToEdgeFragment extends AbsBaseListFragment {

    public static PhotosListEdgeToEdgeFragment newInstance(String sectionId, int position) {

        PhotosListEdgeToEdgeFragment fragment = new PhotosListEdgeToEdgeFragment();
        fragment.createBundle(sectionId, position);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {

        return new PhotoListEdgeToEdgeRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragment = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Read in top, bottom, right, left order, but setTemplateMargins expects left, top, right,
        // bottom.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        setTemplateMargins(left, top, right, bottom, true);

        return fragment;
    }

    @Override
    protected void processOnCellClick(View itemView, GBRecyclerViewIndicator indicator, int position) {

        // A negative position returns early; no upper bound is checked here.
        if (position < 0) {
            return;
        }
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getItemsList(), position, getActivity());

        // This is the fragment's own startActivity, which throws IllegalStateException if the
        // fragment is not attached to an activity.
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
