/*
 * Shows a section's user search results in a pull-to-refresh recycler view, hides item labels on
 * narrow screens, and opens a user's detail screen on tap. The fragment itself listens for clicks,
 * swipes and DataManager answers. onCreateView wires the views and starts the first search;
 * searchUsers, onRefresh and onLoadMore send requests, and itemsRetrieved or itemsNotRetrieved
 * receive the answers. Whether the swipe layout is refreshing or loading more when an answer
 * arrives decides if mUsersList is replaced or extended. mNextPage links each response to the next
 * load-more request.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsersListGridResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, SwipeRefreshLayout.Callbacks {

    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    /**
     * Next-page URL from the last successful response, or null when there is none; it gates both
     * the load-more switch and onLoadMore.
     */
    protected String mNextPage;
    private GBRecyclerView usersList;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Accumulated results shared by the adapter, setUsersResult and onItemClick, so a clicked
     * position indexes this list.
     */
    private ArrayList mUsersList = new ArrayList();
    /**
     * Declared as the base adapter type; onCreateView casts it to the concrete class to register
     * the click listener.
     */
    private GBBaseRecyclerAdapter adapter;

    /**
     * Literal substring test; url must be non-null, which searchUsers checks before calling this.
     */
    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

    /**
     * onCreate reads both argument keys back, so the fragment has to be created through this
     * method.
     */
    public static Fragment newInstance(String mSectionId, String mSearchRequest) {
        Fragment result = new UsersListGridResultFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", mSectionId);
        args.putString("search", mSearchRequest);
        result.setArguments(args);
        return result;
    }

    /**
     * The [GEOLOC] token is left in place for DataManager.searchUsersByGeoloc to handle.
     */
    private void searchUsersWithGeoloc(String url, Map params) {
        DataManager.instance().searchUsersByGeoloc(this, url, mSectionId, mSubsectionIndex, null, false, false, false, params);
    }

    /**
     * Each [GEOLOC] becomes a bare comma, leaving latitude and longitude empty in the request.
     */
    private void searchUsersWithoutGeoloc(String url, Map params) {
        DataManager.instance().searchUsers(this, url.replace("[GEOLOC]", ","), mSectionId, mSubsectionIndex, null, false, false, false, false, params);
    }

    @Override
    protected void computeUnderNavbarHeight() {
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    public ArrayList getmListItems() {
        return mUsersList;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only the indicator that is active is stopped, refreshing checked first, and the result
        // is then reported as null.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        setUsersResult(null);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // Refresh clears before appending, load-more appends to what is shown, and any other
        // answer clears unless it is marked isLoadMore; 20 users plus a load-more page of 10 shows
        // 30.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmListItems().clear();
        }

        // A null nextPage disables load-more, so the last page cannot start another request.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmListItems().addAll(container.items);
        // The adapter receives the full accumulated list every time, not just the new page.
        adapter.addListData(getmListItems(), true);
        if (!container.isLoadMore) {
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        setUsersResult(getmListItems());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the classic list, the search text is read back here, so mSearch feeds the
        // keywords parameter of every request.
        mSectionId = getArguments().getString("sectionId");
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

        // Screen width in dp decides whether labels are shown
        float maxPixelWidth = (UiUtils.getScreenDimensions(rootView.getContext())).x;
        int maxDpWidth = (int) UiUtils.convertPixelsToDp(maxPixelWidth, rootView.getContext());
        // Top padding comes from the section's collapsed navbar height, not from the Settings
        // margins.
        int margins = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        // Swipe Layout
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        // List
        usersList = (GBRecyclerView) rootView.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);
        // Only the top is padded, with the collapsed navbar height plus mUnderNavbarHeight (48 and
        // 56 give 104); sides and bottom are zero.
        usersList.setPadding(0, margins + mUnderNavbarHeight, 0, 0);

        boolean showLabels = true;
        // Widths of 380 dp and below hide labels: a 360 dp screen shows none, a 411 dp screen
        // shows them.
        if (maxDpWidth <= 380) { // small phones
            showLabels = false;
        }

        //init adapter
        adapter = new UsersListGridResultRecyclerAdapter(getContext(), mSectionId, showLabels);
        ((UsersListGridResultRecyclerAdapter)adapter).setOnClickRecyclerAdapterViewListener(this);
        usersList.setAdapter(adapter);

        attachNavbarToScroll(usersList);
        // The first search uses fromPartition true and only the user-group filters.
        searchUsers(true, null, getUserGroupsFilters());
        return rootView;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator view_n_ind, int position) {
        // The whole list and the clicked position go to the detail screen so it indexes the same
        // data the adapter shows.
        Intent intent = NavigationAndDetailsFactory
                .createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    public void onLoadMore() {
        if (mNextPage == null) return;
        // [GEOLOC] becomes latitude,longitude from the last known location (48.85 and 2.35 give
        // 48.85,2.35), or is removed when there is no location.
        Location lastLocation = GBGeolocManager.getInstance().getLastLocation();
        String url;
        if (lastLocation != null) {
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();
            url = mNextPage.replace("[GEOLOC]", latitude + "," + longitude);
        } else {
            url = mNextPage.replace("[GEOLOC]", "");
        }
        Map params = new HashMap();
        params.put("keywords", mSearch);
        // The filters key is always present here, with search filters only when a search was
        // requested.
        params.put("filters", getCombinedFilters(mSearchRequested ? getFilters() : null, getUserGroupsFilters()));
        // The only difference from the URL-based call in searchUsersWithoutGeoloc is true as the
        // second boolean flag.
        DataManager.instance().searchUsers(UsersListGridResultFragment.this, url, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // itemsRetrieved clears the list for this answer because the swipe layout is refreshing.
        searchUsers(true, mSearchRequested ? getFilters() : null, getUserGroupsFilters());
    }

    @Override
    protected void searchUsers(boolean fromPartition, String searchFilters, String userGroupsFilters) {
        String url = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        // An invalid URL ends the search with no request and no callback.
        if (!Utils.isStringValid(url)) return;
        Map params = new HashMap();
        params.put("keywords", mSearch);
        // Filters are added only when at least one filter string is non-null.
        if (searchFilters != null || userGroupsFilters != null) {
            params.put("filters", getCombinedFilters(searchFilters, userGroupsFilters));
        }
        // A token with fromPartition uses the geolocation search, a token without it is replaced
        // by a comma, and no token means the section-based overload that takes no URL.
        if (hasGeolocPattern(url) && fromPartition) {
            searchUsersWithGeoloc(url, params);
        } else if (hasGeolocPattern(url)) {
            searchUsersWithoutGeoloc(url, params);
        } else {
            DataManager.instance().searchUsers(UsersListGridResultFragment.this, mSectionId, mSubsectionIndex, false, params);
        }
    }
}
