/*
 * Base for list sections that take their items from DataManager and pass itself as the items
 * listener. On view creation it either observes subscriptions or starts the ad banner. When the
 * section has more than one enabled subsection, it also shows the one header that matches
 * mCategoryTemplate, with the current subsection selected. A subsection change, a pull-to-refresh
 * and a load-more each request items again for mSectionId and mSubsectionIndex, and only load-more
 * passes nextPage and mSortingName.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;

/**
 * Simple fragment inheriting from fragment navbar, used for list display
 * 
 */
public abstract class SimpleNavbarListFragment extends
		SimpleNavbarFragment implements IDataManager.ItemsListener,
		RootActivity.SubsectionChangeListener, SwipeRefreshLayout.Callbacks {
	/**
	 * Page cursor handed to DataManager by onLoadMore; this class reads it but never assigns it.
	 */
	protected String nextPage;
	/** La liste des items */
	private ArrayList mItemsList = new ArrayList();

	/**
	 * For classic V3 users it observes the subscriptions LiveData with the view's lifecycle owner,
	 * so the observation ends when the view is destroyed; all other users get the ad banner for
	 * mSectionId instead.
	 */
	public void configureAdBanner() {
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			final IClassicV3ModuleInterface bridge =
					(IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
			bridge
					.getSubscriptionsManager()
					.getUserSubscriptionsLiveData()
					.observe(
							getViewLifecycleOwner(),
							onSubscriptionChanged());
		} else {
			mAdView.initializeAdBanner(mSectionId);
		}
	}

	/**
	 * Returns the list itself, not a copy, so every caller shares and can change the same
	 * instance.
	 */
	public ArrayList getItemsList() {
		return mItemsList;
	}

	/**
	 * The index is stored before reloading so the request and later calls use it; the trailing
	 * true is the only argument that differs from the call in onRefresh.
	 */
	public void notifyChangeSubsection(int index) {
		mSubsectionIndex = index;
		DataManager.instance().getItems(this,
				mSectionId, mSubsectionIndex, true);
		StatsManager.getInstance().trackEvent("category",
				"Did Appear",
				Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, index));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);

		configureAdBanner();

		// A header appears only when subsections are enabled and there are at least two, so a
		// count of 1 shows none; each case makes one header visible, gives it this fragment as
		// listener and selects mSubsectionIndex.
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
				&& (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)) {
			// Initialise le header si besoin
			switch (mCategoryTemplate) {
			case CIRCLEBAND:
				mCircleBand.setVisibility(View.VISIBLE);
				mCircleBand.initUI(getActivity(), mSectionId,
						this);
				mCircleBand.selectSubsection(mSubsectionIndex);
				break;
			case ICON_CIRCLEBAND:
				mCategorieIconCircleBand.setVisibility(View.VISIBLE);
				mCategorieIconCircleBand.initUI(getActivity(), mSectionId,
						this);
				mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
				// Of these headers, only the icon circle band also shows the navbar arrow.
				mNavbar.showCircleBandArrow(true);
				break;
			case DROPDOWN:
				mCategorieDropdown.setVisibility(View.VISIBLE);
				mCategorieDropdown.initUI(getActivity(), mSectionId,
						this);
				mCategorieDropdown.selectSubsection(mSubsectionIndex);
				break;
			case TAGS:
				mCategoryTags.setVisibility(View.VISIBLE);
				mCategoryTags.initUI(mSectionId, this);
				mCategoryTags.setItemSelected(mSubsectionIndex);
				break;
			case LABELS:
				mCategoryLabels.setVisibility(View.VISIBLE);
				mCategoryLabels.initUI(mSectionId, this);
				mCategoryLabels.setItemSelected(mSubsectionIndex);
				break;
			default:
				break;
			}
		}

		// Recompute under navigationbar
		computeUnderNavbarHeight();

		return view;
	}

	/**
	 * Requests the next page from nextPage with the current sort, using the long getItems form
	 * with fixed flags rather than the short form used for refresh and subsection changes.
	 */
	@Override
	public void onLoadMore() {
		DataManager
				.instance()
				.getItems(this, nextPage, mSectionId, mSubsectionIndex, mSortingName, false,
						true, true, false, false);
		
	}

	/**
	 * Logs the refresh under the section title, then reloads the current subsection with the
	 * trailing flag false.
	 */
	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("section",
				"Refreshed",
				Settings.getGbsettingsSectionsTitle(mSectionId));
		DataManager.instance().getItems(this,
				mSectionId, mSubsectionIndex, false);
	}

}
