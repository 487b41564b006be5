/*
 * Base fragment for a couponing list page that loads a section's available coupons page by page
 * through the couponing API manager and shows them in a recycler list. The constructor derives the
 * template type from the concrete subclass, and the adapter uses it to choose the cell class.
 * Paging state lives in nextPage and contentUrl. Each successful response rewrites them and
 * enables load-more only when the server reports another page. A failure with HTTP 410 replaces
 * the list with the gone fishing cell. Otherwise the empty view is shown whenever the adapter
 * holds no items.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingListBaseFragment extends AbsBaseListFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {
	
	private static final String TAG = CouponingListBaseFragment.class.getSimpleName();
	
	/**
	 * Derived from the runtime subclass in the constructor and passed to the adapter when it is
	 * created.
	 */
	private CouponingListCouponsRecyclerAdapter.CouponingListType mCouponingListType;
	
	//Layout
	protected View mLayoutView;
	private static final int LAYOUT_ID = R.layout.couponing_list_template;
	
	/**
	 * -1 asks for the first page when sent in a request, and means there are no more pages when it
	 * comes back in a response.
	 */
	private int nextPage = -1;
	
	/**
	 * Holds every coupon loaded so far across pages. It is cleared when a first-page response
	 * arrives, and the whole list is passed to the details screen.
	 */
	private List coupons = new ArrayList<>();
	/**
	 * Stays null, meaning no category filter, unless the subsection names one category.
	 */
	private List listCategories;
	
	/**
	 * Starts from the subsection settings. Each successful response replaces it with the
	 * response's content URL, which later page requests and the details screen then use.
	 */
	protected String contentUrl;
	protected String categoryId;
	protected String categoryOrder;
	private CouponingListCouponsRecyclerAdapter mRecyclerAdapter;
	
	//Empty View
	protected CouponingListEmptyView mEmptyView;
	protected GoneFishingCell mGoneFishingCell;
	
	public CouponingListBaseFragment() {
		// instanceof works in the base constructor because the object's runtime class is already
		// the subclass. The visual check comes first; any other subclass gets UNKNOWN, for which
		// the adapter builds no cells.
		mCouponingListType = (this instanceof CouponingListVisualFragment) ?
			CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL :
			(this instanceof CouponingListClassicFragment) ?
				CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC :
				CouponingListCouponsRecyclerAdapter.CouponingListType.UNKNOWN;

		Bundle args = createOrGetBundle();
		// Stores the template type in the fragment arguments under the key "Coupon".
		args.putSerializable("Coupon", mCouponingListType);
		setArguments(args);
	}
	
	@Override
	public int getLayoutId() {
		return LAYOUT_ID;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		recoverBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		contentUrl = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex).getRequestString();
		categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
		categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);
		// The comparison ignores case, so "[all]" also means no filter. For example, categoryId
		// "42" gives listCategories ["42"], while null or "[ALL]" leaves it null.
		if(categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
			listCategories = new ArrayList();
			listCategories.add(categoryId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutView = super.onCreateView(inflater, container, savedInstanceState);
		mEmptyView = mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
		mGoneFishingCell = mLayoutView.findViewById(R.id.viewGoneFishingCell);
		// Load-more starts disabled; a successful response enables it only when another page
		// exists.
		mSwipeLayout.setLoadMoreEnabled(false);
		mSwipeLayout.setRefreshEnabled(true);
		
		// The empty view is styled from the section-wide fonts and background, not from the
		// historical settings.
		mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
		                    Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
		                    Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
		                    Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
		mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
		mEmptyView.setSubtTitleText(Languages.getComeBackLater());

		// Show the refresh indicator while the first page is loading
		if(mSwipeLayout != null){
			mSwipeLayout.setRefreshing(true);
		}

		return mLayoutView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The field keeps its reference to the layout after the view is destroyed, so its children
		// are detached here.
		if(mLayoutView != null && mLayoutView instanceof ViewGroup) {
			((ViewGroup) mLayoutView).removeAllViews();
		}
	}
	
	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
		// The adapter is created once and reused on later calls. It is built with mSectionId, and
		// the sectionId argument is not used.
		if(mRecyclerAdapter == null) {
			mRecyclerAdapter = new CouponingListCouponsRecyclerAdapter(context, mSectionId, mCouponingListType);
		}
		return mRecyclerAdapter;
	}
	
	@Override
	protected void loadData() {
		// Sends the current nextPage, which is -1 before any response and so requests the first
		// page.
		GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
		                                                                         true, contentUrl, categoryOrder, this, nextPage);
	}
	
	private void processGoneFishingLayout() {
		// Shows the gone fishing cell in place of both the list and the empty view.
		mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
		mGoneFishingCell.setVisibility(View.VISIBLE);
		mSwipeLayout.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
	}
	
	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
		GBLog.e(TAG, "onFailedResponse: " + type.name());
		hideProgressBar();
		if(mSwipeLayout != null) {
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoadingMore(false);
			mSwipeLayout.setLoadMoreEnabled(false);
		}
		
		// HTTP 410 Gone switches to the gone fishing layout. A null response or any other code
		// falls back to the empty-list check.
		if(response != null && response.getHttpResponseCode() == 410) {
			processGoneFishingLayout();
		} else {
			updateEmptyListInfo();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Same request as loadData, using the nextPage value stored from the last successful
		// response.
		GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
		                                                                         true, contentUrl, categoryOrder, this, nextPage);
	}
	
	@Override
	public void onRefresh() {
		// Paging restarts, so a loadData call before the response arrives also asks for the first
		// page.
		nextPage = -1;

		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories,
		                                                                         true, contentUrl, categoryOrder, this, -1);
	}
	
	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean requestSucceeded) {
		GBLog.i(TAG, "onSuccessResponse: " + type.name() + " ResponseCode: " + response.getHttpResponseCode());
		hideProgressBar();
		if(type == GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS) {
			// A first-page response replaces the accumulated coupons, and later pages append to
			// them. For example, a first page of 10 plus a second page of 5 gives the adapter 15
			// coupons, and a refresh brings the count back to that first page's 10.
			if(response.isFirstPage()){
				coupons.clear();
			}
			if(response.getResponseListObjects()!=null){
				for (GBCoupon coupon : response.getResponseListObjects()) {
					coupons.add(coupon);
				}
			}
			// A new ArrayList is passed, so the adapter never holds the same list object that
			// later responses modify.
			onUpdateAdapterData(new ArrayList<Object>(coupons));
			contentUrl = response.getContentUrl();
			nextPage = response.getNextPage();
		}
		
		// Runs for every request type, not only the coupons request.
		updateEmptyListInfo();
		if (mSwipeLayout != null) {
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setLoadingMore(false);
			// For example, a nextPage of 2 enables load-more, while -1 disables it.
			mSwipeLayout.setLoadMoreEnabled(nextPage != -1);
		}
	}
	
	@Override
	protected void processOnCellClick(final View cell, final GBRecyclerViewIndicator item, final int position) {
		// Only coupon items open the details screen, which receives the full loaded list and the
		// current content URL.
		if (item.getObjectData() instanceof GBCoupon) {
			GBCoupon coupon = (GBCoupon) item.getObjectData();
			CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(coupon.getId()),
									contentUrl, coupon.getListCategories(), coupon.getSortRequested(), coupons);
		}
	}
	
	public void updateEmptyListInfo() {
		if (mEmptyView != null) {
			// The empty view shows when the adapter does not exist yet or holds zero items.
			mEmptyView.setVisibility((mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) ? View.GONE : View.VISIBLE);
		}
	}
}
