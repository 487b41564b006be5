/*
 * Shows one section's photos through PhotoListPinterestRecyclerAdapter. The list gets one equal
 * spacing on all four sides from a dimension resource, rather than the per-section margin
 * settings. The list's background takes the cell background color generated for this section.
 * newInstance records section id and position through createBundle, and a tap on a cell opens the
 * photo detail screen with the item list and tapped position.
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
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;

public class PhotoListPinterestFragment extends AbsBaseListFragment {

    public static PhotoListPinterestFragment newInstance(String sectionId, int position) {

        PhotoListPinterestFragment fragment = new PhotoListPinterestFragment();
        fragment.createBundle(sectionId, position);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {

        return new PhotoListPinterestRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragment = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // getDimensionPixelSize converts the dimension to a whole number of pixels, so the same
        // value can serve as every margin.
        final int space = getResources().getDimensionPixelSize(R.dimen.photo_cell_pinterest_space);
        // The parameters are generated only to read mCellBackgroundColor, so space around the
        // cells shows the cell color instead of whatever lies behind the list.
        PhotoListPinterestCell.PhotoListPinterestCellUIParameters uiParams = new PhotoListPinterestCell.PhotoListPinterestCellUIParameters();
        CommonListCellBaseUIParameters baseParams = uiParams.generateParameters(mSectionId);

        setTemplateMargins(space, space, space, space, true);
        getRecyclerView().setBackgroundColor(baseParams.mCellBackgroundColor);

        return fragment;
    }

    @Override
    protected void processOnCellClick(View itemView, GBRecyclerViewIndicator indicator, int position) {

        // Only negative positions such as -1 are rejected; a position past the end of the list is
        // passed on unchanged.
        if (position < 0) {
            return;
        }
        // getActivity is called again for each step, so the fragment must stay attached until the
        // animation override.
        Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mSectionId, getItemsList(), position, getActivity());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
