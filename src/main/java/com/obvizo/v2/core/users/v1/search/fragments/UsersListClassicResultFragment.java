/*
 * Shows a section's user search results in a pull-to-refresh recycler list and opens a user's
 * detail screen when a row is tapped. onCreateView builds the views and starts the first search.
 * searchUsers, onRefresh and onLoadMore send requests to DataManager with this fragment as
 * listener, and the answers come back through itemsRetrieved or itemsNotRetrieved. Those callbacks
 * check whether the swipe layout is refreshing or loading more to decide whether mUsersList is
 * replaced or extended; the adapter shows that list and the detail screen receives it. mNextPage
 * carries the next-page URL from one response to the next load-more request.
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
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsersListClassicResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
    /**
     * Next-page URL from the last successful response, or null when there is none; load-more is
     * enabled only while it is non-null, and onLoadMore returns at once when it is null.
     */
    protected String mNextPage;
    private GBRecyclerView usersList;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Results gathered across pages; the same list goes to the adapter, to setUsersResult and to
     * the detail intent, so a tapped position indexes into it.
     */
    private ArrayList mUsersList = new ArrayList();
    private UserListClassicResultRecyclerAdapter adapter;

    /**
     * Plain substring test for the literal [GEOLOC] token; url must be non-null, which searchUsers
     * checks before calling this.
     */
    private boolean hasGeolocPattern(String url) {
        return url.contains("[GEOLOC]");
    }

    /**
     * Arguments are stored under the keys sectionId and search; onCreate reads sectionId back.
     */
    public static Fragment newInstance(String mSectionId, String mSearchRequest) {
        Fragment result = new UsersListClassicResultFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", mSectionId);
        args.putString("search", mSearchRequest);
        result.setArguments(args);
        return result;
    }

    /**
     * The URL is passed with its [GEOLOC] token unchanged; filling it in is left to
     * DataManager.searchUsersByGeoloc.
     */
    private void searchUsersWithGeoloc(String url, Map params) {
        DataManager.instance().searchUsersByGeoloc(this, url, mSectionId, mSubsectionIndex, null, false, false, false, params);
    }

    /**
     * Every [GEOLOC] token becomes a lone comma, so a URL ending in pos=[GEOLOC] is sent as pos=,
     * with both coordinates empty.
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
        // Refreshing is checked first and only one indicator is stopped; the result is then
        // reported as null rather than as the list currently shown.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        setUsersResult(null);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A pull-to-refresh answer replaces the list, a load-more answer extends it, and any other
        // answer replaces it unless the container is marked isLoadMore; for example 20 shown users
        // plus a load-more page of 10 gives 30, while a refresh returning 10 gives 10.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmListItems().clear();
        }

        // Taken from every response, so the next onLoadMore uses this page's URL; a null nextPage
        // turns load-more off.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmListItems().addAll(container.items);
        // The whole accumulated list is passed each time, not only the new page.
        adapter.addListData(getmListItems(), true);
        if (!container.isLoadMore) {
            // Set only for answers not marked isLoadMore, so appended pages leave focus handling
            // as it was.
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        setUsersResult(getmListItems());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The shared recycler layout is attached straight into the base class's list container.
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

        // Margins around the list
        int paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        // Swipe Layout
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        // List
        usersList = (GBRecyclerView) rootView.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);
        // Top padding adds mUnderNavbarHeight to the section's top margin so the first row clears
        // the navbar; a margin of 10 and a navbar of 56 give 66.
        usersList.setPadding(paddingLeft, paddingTop + mUnderNavbarHeight, paddingRight, paddingBottom);

        //init adapter
        adapter = new UserListClassicResultRecyclerAdapter(getContext(), mSectionId);
        usersList.setAdapter(adapter);
        adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator view_n_ind, int position) {
                // The full result list and the tapped position go to the detail screen, which
                // indexes the same list the adapter was given.
                Intent intent = NavigationAndDetailsFactory
                        .createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
                startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
            }
        });
        attachNavbarToScroll(usersList);
        // The first search uses fromPartition true, no search filters and only the user-group
        // filters.
        searchUsers(true, null, getUserGroupsFilters());
        return rootView;
    }

    @Override
    public void onLoadMore() {
        if (mNextPage == null) return;
        // [GEOLOC] in the next-page URL is filled with the last known location as
        // latitude,longitude, so 48.85 and 2.35 become 48.85,2.35; with no location the token is
        // simply removed.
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
        // Unlike searchUsers, the filters key is always put here, with the search filters included
        // only when a search was requested.
        params.put("filters", getCombinedFilters(mSearchRequested ? getFilters() : null, getUserGroupsFilters()));
        // Differs from the URL-based call in searchUsersWithoutGeoloc only in passing true as the
        // second boolean flag.
        DataManager.instance().searchUsers(UsersListClassicResultFragment.this, url, mSectionId, mSubsectionIndex, null, false, true, false, false, params);
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        // Replays the search with fromPartition true and the requested filters, if any;
        // itemsRetrieved then clears the list because the swipe layout is refreshing.
        searchUsers(true, mSearchRequested ? getFilters() : null, getUserGroupsFilters());
    }

    @Override
    protected void searchUsers(boolean fromPartition, String searchFilters, String userGroupsFilters) {
        String url = Settings.getGbsettingsSectionsSearchurl(mSectionId);
        // Without a valid search URL no request is sent, so neither listener callback runs for
        // this attempt.
        if (!Utils.isStringValid(url)) return;
        Map params = new HashMap();
        params.put("keywords", mSearch);
        // The filters key is left out entirely when both filter strings are null.
        if (searchFilters != null || userGroupsFilters != null) {
            params.put("filters", getCombinedFilters(searchFilters, userGroupsFilters));
        }
        // A [GEOLOC] URL with fromPartition goes through the geolocation search, a [GEOLOC] URL
        // without it has the token turned into a comma, and a URL without the token uses the
        // section-based overload that takes no URL.
        if (hasGeolocPattern(url) && fromPartition) {
            searchUsersWithGeoloc(url, params);
        } else if (hasGeolocPattern(url)) {
            searchUsersWithoutGeoloc(url, params);
        } else {
            DataManager.instance().searchUsers(UsersListClassicResultFragment.this, mSectionId, mSubsectionIndex, false, params);
        }
    }
}
