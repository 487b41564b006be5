package com.obvizo.v2.core.users.v1.list.fragments;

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
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListClassicRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Users of a user list page, one per row. The users are loaded sorted by the page's sorting name, and every loaded list is handed to
 * the map listener of the pager.
 */
public class UsersListClassicFragment extends AbsBaseListFragment {

    private static final String SORTING_NAME = "sortingName";

    /**
     * Set only by newInstance and not kept in the bundle, so it is null after the framework
     * recreates the fragment. Every use checks for null.
     */
    private UsersListPagerAdapter.UsersListMapListener mListener;

    /**
     * @param position the page of the pager; the page is identified by its subsection and sorting
     *                 name, which is what the map listener receives.
     */
    public static UsersListClassicFragment newInstance(String sectionId, int subsectionIndex, String sortingName,
                                   UsersListPagerAdapter.UsersListMapListener listener, int position) {
        UsersListClassicFragment f = new UsersListClassicFragment();
        Bundle bundle = f.createBundle(sectionId, subsectionIndex);
        bundle.putString(SORTING_NAME, sortingName);
        f.mSortingName = sortingName;
        f.mListener = listener;
        return f;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null && bundle.containsKey(SORTING_NAME)) {
            mSortingName = bundle.getString(SORTING_NAME);
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new UsersListClassicRecyclerAdapter(context, sectionId, mSortingName);
    }

    /**
     * The list starts below the navbar, and below the sorting tabs and categories the pager lays
     * over it (mUnderNavbarHeight counts them), as the other section lists do.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
        return view;
    }

    /**
     * Same request as the default one, with the sorting name that onLoadMore also sends.
     */
    @Override
    protected void loadData() {
        GBContentSource contentSource = ContentSourceUtils.INSTANCE.getContentSource(mSectionId, mSubsectionIndex);
        DataManager.instance().getItems(this, contentSource.getRequestString(), mSectionId, mSubsectionIndex,
                mSortingName, true, false, true, false, contentSource.useGeoloc());
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        super.itemsRetrieved(container);
        // The map receives the whole current list, with the page's subsection and sorting name.
        if (mListener != null) mListener.refreshMapPoints(getItemsList(), mSubsectionIndex, mSortingName);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int index) {
        // A negative index matches no user, so the click is ignored.
        if (index < 0) return;
        Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getItemsList(), index, getActivity());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
}
