/*
 * Shows a section's items in a horizontally paged recycler list with pull-to-refresh and
 * load-more. onCreateView builds the view hierarchy once and caches it; later calls reuse it and
 * only reconfigure the ad banner. Requests go out through loadData, onRefresh and onLoadMore, each
 * passing this fragment as the items listener. itemsRetrieved and itemsNotRetrieved end whichever
 * swipe indicator is active, then either replace or extend getItemsList() and push a copy to the
 * adapter. Subclasses supply the adapter through generateAdapter and handle cell taps through
 * processOnCellClick, while the pager-indicator and margin helpers let them adjust the layout.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListHorizontalFragment extends SimpleNavbarListFragment
        implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, HorizontalSwipeRefreshLayout.Callbacks {
    private static final String TAG = "AbsBaseListHorizontalFragment";

    /**
     * Default layout returned by getLayoutId; a subclass that overrides getLayoutId must keep the
     * recycler under the id list, or the recycler setup is skipped and an error is logged.
     */
    private static int LAYOUT_ID = R.layout.root_base_horizontal_list_fragment_layout;
    protected GBRecyclerView mRecyclerView;
    private GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Next-page token from the last result, passed to onLoadMore; null means no further page, and
     * load-more is disabled.
     */
    protected String mNextPage;
    /**
     * Cached root view; once non-null, onCreateView returns it instead of inflating again.
     */
    private ViewGroup viewMainContainer;

    protected HorizontalSwipeRefreshLayout mSwipeLayout;
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

    /**
     * Called only by getRecyclerAdapter, the first time it runs, with a configuration fixed to
     * horizontal orientation.
     */
    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId);

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        // The adapter is created lazily and then kept, so every later call returns the same
        // instance.
        if (mRecyclerAdapter == null) {
            GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL)
                    .build();
            mRecyclerAdapter = generateAdapter(getActivity(), configs, mSectionId);
        }

        return mRecyclerAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the hierarchy; later calls return the same view, so the recycler,
        // adapter and swipe layout keep their state.
        if (viewMainContainer == null) {
            viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // The subclass layout is inflated into the content container supplied by the
            // superclass and attached to it.
            inflater.inflate(getLayoutId(), getContentView(), true);

            mRecyclerView = viewMainContainer.findViewById(R.id.list);
            if (mRecyclerView != null) {
                mRecyclerAdapter = getRecyclerAdapter();
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
                mRecyclerView.setGBAdapter(mRecyclerAdapter);
                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
            } else {
                GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
            }

            mSwipeLayout = viewMainContainer.findViewById(R.id.swipe_layout);
            if (mSwipeLayout != null) {
                mSwipeLayout.initUI(
                        mSectionId,
                        mCategoryTemplate,
                        NavbarSettings.getGbsettingsNavbarPulltorefresh(),
                        Settings.getGbsettingsLoadmoreTextcolor());
                mSwipeLayout.setCallbacks(this);
            } else {
                GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
            }

            // The layout must provide pager_indicator, because onScreenStateChanged and the
            // indicator methods use this view without a null check.
            mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) viewMainContainer.findViewById(R.id.pager_indicator);

            // The list is padded down by mUnderNavbarHeight only when the navbar is transparent
            // and more than one subsection is enabled, so the first row isn't hidden under the
            // navbar.
            if (NavbarUtils.isNavbarTransparent(mSectionId) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
                mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mUnderNavbarHeight, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        } else {
            // On reuse, the ad banner is the only part configured again.
            configureAdBanner();
        }

        // For ClassicV3 users, loading is tied to the subscriptions LiveData: every emission while
        // the view is alive triggers loadData, so a change of subscriptions reloads the list.
        // Other users load at once. Either way, a load happens on each onCreateView call,
        // including reuse.
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            IClassicV3ModuleInterface classicV3BridgeImplementation = (IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();

            classicV3BridgeImplementation.getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
                @Override
                public void onChanged(ArrayList<String> subscriptions) {
                    loadData();
                }
            });
        } else {
            loadData();
        }

        return viewMainContainer;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerPagerIndicatorDots.getLayoutParams();

            // The margin is overwritten, not added to, so repeated state changes don't accumulate;
            // if 15dp converts to 30px and the inset is 48px, the bottom margin becomes 78px.
            layoutParams.bottomMargin = GBUiUtils.INSTANCE.convertDpToPixel(15, this.getContext()) + InsetsManager.INSTANCE.getInsetValue(mSectionId);

            mRecyclerPagerIndicatorDots.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gridView, int position) {
        processOnCellClick(view, gridView, position);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator gridView, int position);

    @Override
    public void itemsNotRetrieved() {
        // On failure, only the active refresh or load-more indicator is stopped, and the current
        // items stay on screen.
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            }
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // A refresh replaces the items, a load-more appends to them, and a plain load also
        // replaces them. For example, 10 items plus a 10-item load-more give 20, and a refresh
        // then leaves the 10 new ones. Without a swipe layout nothing is cleared, so results
        // always append.
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
                getItemsList().clear();
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            } else {
                getItemsList().clear();
            }
        }

        mNextPage = itemsContainer.nextPage;
        // Load-more stays enabled only while the result names a next page.
        if (mSwipeLayout != null)
            mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getItemsList().addAll(itemsContainer.items);

        // The adapter gets a new list, so later changes to getItemsList() don't reach it until the
        // next update.
        onUpdateAdapterData(new ArrayList(getItemsList()));
    }

    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    protected void loadData() {
        // Initial request; it differs from onRefresh only in the final flag.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    protected void onUpdateAdapterData(List items) {
        getRecyclerAdapter().addListData(items, true);
    }

    @Override
    public void onLoadMore() {
        // Requests the page named by mNextPage for this section and subsection, using the current
        // sort name.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    @Override
    public void onRefresh() {
        // Logs the refresh under the section's title before requesting fresh items.
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void notifyChangeSubsection(int position) {
        super.notifyChangeSubsection(position);

        // After a subsection change, the list returns to its first item.
        mRecyclerView.scrollToPosition(0);
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerPagerIndicatorDots getRecyclerPagerIndicatorDots() {
        return mRecyclerPagerIndicatorDots;
    }

    protected void setIndicatorDotsMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        ViewGroup.MarginLayoutParams indicatorRecyclerMarginParams = (ViewGroup.MarginLayoutParams) getRecyclerPagerIndicatorDots().getLayoutParams();
        // The offsets are added to the current margins, so calls accumulate: an existing bottom
        // margin of 20 becomes 30 after a call with 10, and 40 after a second one.
        indicatorRecyclerMarginParams.setMargins(indicatorRecyclerMarginParams.leftMargin + leftMargin, indicatorRecyclerMarginParams.topMargin + topMargin,
                indicatorRecyclerMarginParams.rightMargin + rightMargin, indicatorRecyclerMarginParams.bottomMargin + bottomMargin);
        getRecyclerPagerIndicatorDots().setLayoutParams(indicatorRecyclerMarginParams);
    }

    public void enablePagerIndicator(int bottomMargin, int color, float alpha) {
        // Detaching first means each call starts from an unbound indicator before it is attached
        // to this recycler with the given bottom margin.
        mRecyclerPagerIndicatorDots.removeRecyclerView();
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, bottomMargin);
        mRecyclerPagerIndicatorDots.setBackgroundColor(color, alpha);
        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    public void disablePagerIndicator() {
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }

    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean adaptToNavbar) {
        // This replaces all four paddings, including the top padding set in onCreateView; with
        // adaptToNavbar, a top of 8 and mUnderNavbarHeight of 100 give a top padding of 108.
        if(adaptToNavbar)
            getRecyclerView().setPadding(left, mUnderNavbarHeight + top, right, bottom);
        else
            getRecyclerView().setPadding(left, top, right, bottom);
    }
}
