/*
 * Shows a maps subsection as a recycler list built by MapsListClassicRecyclerAdapter, with loading
 * left to AbsBaseListFragment. Each time items arrive, the whole list and the subsection index go
 * to the maps listener, so the map can show the same places. The view is padded by the section
 * margins, with extra bottom space when the section's display list setting is on. Tapping a cell
 * opens the map detail screen for that item and then applies the section's forward animation.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.obvizo.v2.core.common.utils.MissingBridgeType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicRecyclerAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

/**
 * This class is a classic implementation of the AbsBaseListFragment abstract class, allowing to
 * display items in a classic fashion using the MapsListClassicRecyclerAdapter.
 */

public class MapsListClassicFragment extends AbsBaseListFragment
{
    /**
     * Set only by newInstance and not kept in the arguments bundle, so a fragment recreated by the
     * system has it null; itemsRetrieved checks for that.
     */
    private MapsListPagerAdapter.MapsListListener mListener;

    public static MapsListClassicFragment newInstance(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener)
    {
        MapsListClassicFragment f = new MapsListClassicFragment();
        f.createBundle(sectionId, subsectionIndex);
        f.mListener = listener;
        return f;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId)
    {
        return new MapsListClassicRecyclerAdapter(context, sectionId);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container)
    {
        // Called before the listener so the base class handles the container first, and the
        // listener then reads getItemsList().
        super.itemsRetrieved(container);
        if (mListener != null) mListener.refreshMapPlaces(getItemsList(), mSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // When the section also displays a list, the bottom margin grows by a fixed dimension, so
        // the last cells are not left under the floating button.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId))
            bottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
        setTemplateMargins(left, top, right, bottom, true);

        if(GBGeolocModuleManager.getInstance().isModuleActivated()) {
            // the geoloc bridge type is not available in this build, so this path always throws
            MissingBridgeType.checkCast(GBGeolocModuleManager.getInstance().getBridgeImplementation());
            throw null;
        }
        return v;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int index)
    {
        // Negative indexes are ignored, so no detail screen opens for them.
        if (index < 0) return;
        // The detail intent gets the whole items list plus the tapped index, not just one item.
        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getItemsList(), index, getActivity());
        getActivity().startActivity(intent);
        // Overriding the transition right after startActivity applies the section's forward
        // animation to this navigation.
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
