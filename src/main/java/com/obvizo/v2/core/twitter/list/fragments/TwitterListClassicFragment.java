/*
 * Shows a tweet list in a one-column classic layout, applies margins read from the section's
 * settings, and opens the tweet detail screen when a row is tapped.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class TwitterListClassicFragment extends AbsBaseListFragment {

    public static TwitterListClassicFragment newInstance(String sectionId, int index) {
        TwitterListClassicFragment fragment = new TwitterListClassicFragment();
        fragment.createBundle(sectionId, index);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new TwitterListClassicRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Each margin is read from the section settings with true as the second argument;
        // setTemplateMargins takes them in left, top, right, bottom order, which differs from the
        // order they are read in here.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        setTemplateMargins(left, top, right, bottom, true);
        return v;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator baseIndiacator, int index) {
        // The detail intent gets the full item list along with the tapped index, not just the
        // tapped tweet, and the lateral forward animation is applied right after the launch.
        startActivity(NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getItemsList(), index, getActivity()));
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }
}
