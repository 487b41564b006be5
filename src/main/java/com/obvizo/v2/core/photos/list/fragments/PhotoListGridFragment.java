/*
 * Shows one section's photos through PhotoListGridRecyclerAdapter, plugged in through the
 * generateAdapter and processOnCellClick hooks overridden from AbsBaseListFragment. newInstance
 * hands the section id and page position to createBundle, and the section id in mSectionId then
 * drives both the margins and navigation. onCreateView builds the base list view first and then
 * applies that section's four margins from Settings. A tap on a valid cell opens the photo detail
 * screen with the full item list and the tapped index, followed by the section's forward
 * animation.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.app.Activity;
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
import com.obvizo.v2.core.photos.list.adapters.PhotoListGridRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class PhotoListGridFragment extends AbsBaseListFragment {

    public static PhotoListGridFragment newInstance(String sectionId, int position) {

        PhotoListGridFragment fragment = new PhotoListGridFragment();
        fragment.createBundle(sectionId, position);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {

        return new PhotoListGridRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragment = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The margins are read in top, bottom, right, left order but passed to setTemplateMargins
        // as left, top, right, bottom, so the argument order there is what matters.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        setTemplateMargins(left, top, right, bottom, true);

        return fragment;
    }

    @Override
    protected void processOnCellClick(View itemView, GBRecyclerViewIndicator indicator, int position) {

        // Only indexes inside the list pass: with 5 items, positions 0 to 4 navigate, while -1 or
        // 5 return without doing anything.
        if (position < 0 || position > getItemsList().size() - 1) {
            return;
        }
        // The activity is fetched once and reused for building the intent, starting it and
        // overriding its animation.
        Activity activity = getActivity();
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getItemsList(), position, activity);
        activity.startActivity(intent);
        // Runs after startActivity so the transition it sets up belongs to the launch that just
        // happened.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }
}
