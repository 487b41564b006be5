/*
 * Shows one section's photos through PhotoListSquareRecyclerAdapter with no margins around the
 * list. The list background is built from the section's list background color and opacity in
 * Settings. newInstance records section id and position through createBundle. A tap passes the
 * tapped position, without any range check, to the photo detail intent, then starts it and applies
 * the section's forward animation.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListSquareRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class PhotosListSquareFragment extends AbsBaseListFragment {

    public static PhotosListSquareFragment newInstance(String sectionId, int position) {

        PhotosListSquareFragment fragment = new PhotosListSquareFragment();
        fragment.createBundle(sectionId, position);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {

        return new PhotoListSquareRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment = super.onCreateView(inflater, container, savedInstanceState);
        int cellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float cellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);

        // The opacity is folded into the color first, because setBackgroundColor takes a single
        // color value.
        cellBackgroundColor = UiUtils.addOpacity(cellBackgroundColor, cellBackgroundOpacity);
        getRecyclerView().setBackgroundColor(cellBackgroundColor);
        // All four margins are zero, so this template ignores the section margin settings the
        // other photo lists read.
        setTemplateMargins(0, 0, 0, 0, true);
        return fragment;
    }

    @Override
    protected void processOnCellClick(View itemView, GBRecyclerViewIndicator indicator, int position) {

        // The position is used as given, even -1. The intent is built with getContext, but started
        // and animated through getActivity.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getItemsList(), position, getContext());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
