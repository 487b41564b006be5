/*
 * Shows the places of a maps subsection in a ListView inside a swipe layout that offers
 * pull-to-refresh and load-more. onCreateView builds the views and borrows the parent fragment's
 * navbar. It then asks DataManager for the items, with this fragment as the callback.
 * itemsRetrieved merges each result into getItemsList(). A refresh or a result that is not a
 * load-more replaces the list, and a load-more result is appended. It then records the next page,
 * redraws the list and passes the list to the maps listener.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Displays the places of a maps subsection in a grid-style list and passes the loaded items
 * on to the maps listener.
 */
public class MapsListGridFragment extends SimpleMulticatListFragment{

    /**
     * Set only in newInstance and absent from the bundle, so it can be null after recreation;
     * itemsRetrieved checks it first.
     */
    private MapsListPagerAdapter.MapsListListener mListener;
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mPlacesList;
    private MapsListGridAdapter mAdapter;
    public static MapsListGridFragment newInstance(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener) {
        MapsListGridFragment f = new MapsListGridFragment();
        f.createBundle(sectionId, subsectionIndex);
        f.mListener = listener;
        return f;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only the indicator that is running gets stopped, and refresh is checked before
        // load-more.
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        }
        else if(mSwipeLayout.isLoadingMore()){
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A refresh clears the list before the new items are added, so 20 shown items refreshed
        // with 20 results leave 20, not 40.
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
            getItemsList().clear();
        }
        else if(mSwipeLayout.isLoadingMore()){
            mSwipeLayout.setLoadingMore(false);
        }else if(!container.isLoadMore){
            getItemsList().clear();
        }
        // A null next page means nothing more to fetch, so load-more is switched off until a
        // result brings a page again.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        getItemsList().addAll(container.items);
        ((BaseAdapter)mPlacesList.getAdapter()).notifyDataSetChanged();
        // The listener always gets the whole list built so far, not only the page that just
        // arrived.
        if (mListener != null) mListener.refreshMapPlaces(getItemsList(), mSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The cast requires the parent fragment to be a SimpleNavbarPagerFragment, otherwise it
        // throws ClassCastException; this fragment then uses that parent's navbar.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;

        mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        // Refresh and load-more gestures call back into this fragment, which later stops the
        // indicators in itemsRetrieved or itemsNotRetrieved.
        mSwipeLayout.setCallbacks(this);

        mPlacesList = (ListView)v.findViewById(R.id.list);
        UiUtils.reinitListView(mPlacesList);

        // The adapter is built from getItemsList(), and notifyDataSetChanged in itemsRetrieved
        // redraws it after that list changes.
        mAdapter = new MapsListGridAdapter(getActivity(), mSectionId, getItemsList());
        mPlacesList.setAdapter(mAdapter);

        int extra_bottom = 0;

        // Bottom padding from a fixed dimension leaves room under the last row for the floating
        // button.
        extra_bottom += getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
        mPlacesList.setPadding(0, 0, 0, extra_bottom);

        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as the index into the full items list passed to the
                // detail screen.
                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getItemsList(), position, getActivity());
                getActivity().startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
            }
        });

        attachNavbarToScroll(mPlacesList);

        // Requests the first items once the list and swipe layout are ready, since the result is
        // delivered to itemsRetrieved, which uses both.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

        return v;
    }

}
