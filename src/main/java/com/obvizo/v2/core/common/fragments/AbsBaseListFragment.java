/*
 * Base for list screens that show a section's items in a GBRecyclerView with pull-to-refresh and
 * load-more. onCreateView inflates the list layout into the parent's content view and wires the
 * lazily created adapter, the navbar and the swipe layout. It then asks DataManager for items: on
 * classic V3 again each time the subscriptions LiveData emits, otherwise once. DataManager answers
 * through itemsRetrieved or itemsNotRetrieved, which stop the active indicator, replace or extend
 * the item list, store the next page and push a copy to the adapter. Subclasses supply the adapter
 * and click handling, and can adjust padding, which the inset observer extends at the bottom.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseListFragment extends SimpleMulticatListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener{

	private static final String TAG = AbsBaseListFragment.class.getSimpleName();

	/**
	 * RecyclerView of the Fragment
	 */
	protected GBRecyclerView mRecyclerView;

	/**
	 * SwipeLayout of the Fragment
	 */
	protected SwipeRefreshLayout mSwipeLayout;

	/**
	 * RecyclerAdapter of the Fragment used to populate/update the RecyclerView
	 */
	private GBBaseRecyclerAdapter mRecyclerAdapter;

	/**
	 * The default layout; a subclass layout needs ids list and swipe_layout for the list and the
	 * refresh features to work.
	 */
	private static int LAYOUT_ID = R.layout.root_base_list_fragment_layout;

	protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId);

	protected int getLayoutId(){
		return LAYOUT_ID;
	}

	public GBBaseRecyclerAdapter getRecyclerAdapter(){
		// Created once, from the activity and section id, on first use; onCreateView reuses this
		// instance.
		if (mRecyclerAdapter == null) {
			mRecyclerAdapter = generateAdapter(getActivity(), mSectionId);
		}
		return mRecyclerAdapter;
	}

	public GBRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	public SwipeRefreshLayout getSwipeLayout() {
		return mSwipeLayout;
	}

	/**
	 * Bottom padding last set by setTemplateMargins, kept so the inset observer adds the inset on
	 * top of it instead of replacing it.
	 */
	private int bottomMargin = 0;

	@Override
	public void itemsNotRetrieved() {
		// The item list is left unchanged; only the progress and swipe indicators are stopped.
		hideProgressBar();

		if(mSwipeLayout != null) {
			if(mSwipeLayout.isRefreshing()) {
				mSwipeLayout.setRefreshing(false);
			} else if(mSwipeLayout.isLoadingMore()) {
				mSwipeLayout.setLoadingMore(false);
			}
		}
	}
	
	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		hideProgressBar();
		if (mSwipeLayout != null){
			// A refresh replaces the list, a load-more appends to it, and any other load replaces
			// it. Without a swipe layout nothing is cleared, so each response is appended.
			if (mSwipeLayout.isRefreshing()){
				mSwipeLayout.setRefreshing(false);
				getItemsList().clear();
			} else if (mSwipeLayout.isLoadingMore()){
				mSwipeLayout.setLoadingMore(false);
			}
			else{
				getItemsList().clear();
			}
		}

		mNextPage = container.nextPage;
		if(mSwipeLayout != null) {
			// A null next page means the last page was reached, so load-more is turned off.
			mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		}
		getItemsList().addAll(container.items);

		// The adapter gets a copy, so later clears of the fragment's list do not change the data
		// the adapter holds.
		onUpdateAdapterData(new ArrayList<>(getItemsList()));
	}

	protected void loadData(){
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		// The list layout goes into the parent's content view, but views are then looked up from
		// the whole rootView.
		inflater.inflate(getLayoutId(), getContentView(), true);

		mRecyclerView = (GBRecyclerView) rootView.findViewById(R.id.list);

		if(mRecyclerView != null) {
			mRecyclerAdapter = getRecyclerAdapter();
			mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);

			mRecyclerView.setGBAdapter(mRecyclerAdapter);
			mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			UiUtils.reinitRecyclerView(mRecyclerView);
		} else {
			GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
		}

		// Borrows the navbar from the parent pager fragment when this fragment has none.
		if(mNavbar == null && getParentFragment() instanceof SimpleNavbarPagerFragment) {
			mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		} else {
			GBLog.e(TAG, "Was not possible to find the NavBar");
		}

		if(mRecyclerView != null) {
			// The tag is the tab index, or the subsection index when the tab index is -1.
			mRecyclerView.setTag(R.id.recyclerTag, (mTabIndex == -1) ? mSubsectionIndex : mTabIndex);
			recyclerViewScrollToTop();

			attachNavbarToScroll(mRecyclerView);
		}

		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);

		if(mSwipeLayout != null) {
			mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
			mSwipeLayout.setCallbacks(this);
		} else {
			GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
		}

		showProgressBar();
		// The observer is bound to the view lifecycle, so loadData runs each time the
		// subscriptions LiveData emits while the view is active; if it never emits, no load runs.
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList>() {
				@Override
				public void onChanged(ArrayList subscriptions) {
					loadData();
				}
			});
		} else {
			loadData();
		}


		return rootView;
	}

	@Override
	public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
		processOnCellClick(view, indicator, position);
	}

	@Override
	public void onStop() {
		// release the reference to mNavbar
		mNavbar = null;
		// onCreateView reads the navbar from the parent again when the view is recreated.
		super.onStop();
	}

	protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

	/**
	 * Overridable hook that receives the copied item list after each retrieval.
	 */
	protected void onUpdateAdapterData(List list) {
		getRecyclerAdapter().addListData(list, true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (InsetsManager.INSTANCE.shouldApplyInsetsOnTemplate(Settings.getGbsettingsSectionsTemplate(mSectionId))) {
			InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
				@Override
				public void onChanged(InsetsManager.OnScreenState onScreenState) {
					// Example: a template bottom margin of 16 and an inset of 48 give a bottom
					// padding of 64.
					int bottom = bottomMargin + InsetsManager.INSTANCE.getInsetValue(mSectionId);
					getRecyclerView().setPadding(getRecyclerView().getPaddingLeft(), getRecyclerView().getPaddingTop(), getRecyclerView().getPaddingRight(), bottom);
				}
			});
		}
	}

	protected void setTemplateMargins(int left, int top, int right, int bottom, boolean fromCustomNVB) {
		bottomMargin = bottom;
		// With fromCustomNVB the top is moved below the navbar: a top of 8 and mUnderNavbarHeight
		// of 56 give a top padding of 64.
		getRecyclerView().setPadding(left, (fromCustomNVB ? top + mUnderNavbarHeight : top), right, bottom);
	}

	protected void recyclerViewScrollToTop() {
		// Needs the RecyclerView; onCreateView calls this only after finding it.
		getRecyclerView().smoothScrollToPosition(0);
	}

	protected void setRecyclerViewTopMargin(int topMargin, boolean fromCustomNVB) {
		// This sets a layout margin rather than padding; the layout params must be
		// MarginLayoutParams, or the cast throws.
		ViewGroup.MarginLayoutParams recyclerViewMargins = (ViewGroup.MarginLayoutParams)getRecyclerView().getLayoutParams();
		recyclerViewMargins.topMargin = (fromCustomNVB ? topMargin + mUnderNavbarHeight : topMargin);
		getRecyclerView().setLayoutParams(recyclerViewMargins);
	}
}
