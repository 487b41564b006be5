/*
 * Shows the user's redeemed coupons for a section below a collapsed navbar that has a back button.
 * The view is built once in onCreateView, which also requests the coupons from the couponing API
 * manager with this fragment as the listener. A successful response keeps only GBCoupon objects,
 * appends them to the adapter and toggles the empty view by item count. A failed response with
 * HTTP 410 swaps in the gone-fishing cell instead. Bottom padding comes first from settings and is
 * replaced by the inset value whenever the screen state changes.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingHistoricalListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {

	private static final String TAG = "CouponingHistoricalListFragment";
	private static final int LAYOUT_ID = R.layout.couponing_historical_list_layout;
    private ViewGroup viewMainContainer;

	private ViewGroup viewParentView;

	private GBRecyclerView mRecyclerView;
	private CouponingListHistoricalRecyclerAdapter mRecyclerAdapter;
    /**
     * Holds the bottom padding from settings, which is applied once in onCreateView and later
     * overwritten with the inset value by onScreenStateChanged.
     */
    private int marginBottom;
    private CouponingListEmptyView viewCouponingEmptyView;

    private String mSectionId;
    private GoneFishingCell mGoneFishingCell;


	/**
	 * The section id travels in the arguments bundle, so it is still available when the system
	 * recreates the fragment.
	 */
	public static CouponingHistoricalListFragment newInstance(String sectionId) {
		CouponingHistoricalListFragment fragment = new CouponingHistoricalListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
		return fragment;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Bundle args = getArguments();
	    if (args != null) {
	        mSectionId = args.getString("sectionId");
            }
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Guarding on viewMainContainer means a view kept from an earlier call is returned as it
		// is, without inflating again or sending a second coupon request.
		if (viewMainContainer == null) {
			mLocalCategoryEnabled = false;
			viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

			// With attachToRoot set to true, the layout is inflated straight into the content view
			// and the call returns that content view, so the lookups below search inside it.
			viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);
			mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);
			viewCouponingEmptyView  = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);

            mGoneFishingCell = (GoneFishingCell) viewMainContainer.findViewById(R.id.viewGoneFishingCell);

			// An adapter that survives from an earlier view is reused, which keeps the rows it
			// already holds.
			if (mRecyclerAdapter == null)
				mRecyclerAdapter =  new CouponingListHistoricalRecyclerAdapter(getActivity(), mSectionId);

			mRecyclerView.setGBAdapter(mRecyclerAdapter);

            mRecyclerView.setClipToPadding(false);

            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId));

            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // Applying margins
            int margin_top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
            marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int margin_right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int margin_left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

            // Top padding adds the navbar height to the settings margin, so a margin of 16 with a
            // 56 navbar gives 72 and the first row starts below the navbar. Turning off
            // clip-to-padding lets rows scroll into that area.
            mRecyclerView.setPadding(margin_left, margin_top, margin_right, marginBottom);

            // Init Navbar
            mNavbar.setTitle(Languages.getHistoricalCoupons(), false);

            // Hide right button
            mNavbar.removeRightButtons();

            // hide Menu button
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }

            // The back button finishes the host activity, whose finish override plays the backward
            // slide transition.
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            attachNavbarToScroll(mRecyclerView);

            // Results arrive asynchronously in onSuccessResponse or onFailedResponse, because this
            // fragment is passed as the listener.
            GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true, this);
		}

		return viewParentView;
	}

	/**
	 * The empty view is shown when the adapter is missing or holds no items, and hidden otherwise.
	 * A null empty view means the layout has not been built yet, so nothing happens.
	 */
	public void updateEmptyListInfo(){
        if (viewCouponingEmptyView != null) {
	        if (mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0){
		        viewCouponingEmptyView.setVisibility(View.GONE);
	        }else {
	            viewCouponingEmptyView.setVisibility(View.VISIBLE);
	        }
        }
	}

	/**
	 * The gone-fishing cell replaces both the list and the empty view. This method uses views that
	 * are only set in onCreateView.
	 */
	private void processGoneFishingLayout(){
		mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);

		mRecyclerView.setVisibility(View.GONE);

		viewCouponingEmptyView.setVisibility(View.GONE);
	}

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }


    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getHistoricalCoupons();
    }

    @Override
    protected String getInsetsId() {
        return mSectionId + "couponHistory";
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // The bottom padding becomes exactly the inset value for this screen's id, replacing the
        // settings margin rather than adding to it, while the other three sides are kept.
        int marginTotalBottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), marginTotalBottom);
    }

	@Override
	public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean isMoreData) {
		// Only the redeemed-coupons request is handled here. Any other type, or a null response,
		// goes straight to refreshing the empty view.
		if(requestType != null && requestType == GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS && response != null) {
			List<GBCoupon> list = new ArrayList<>();
			List<?> objects = response.getResponseListObjects();
			if(objects != null){
				for(Object obj : objects){
					// Entries that are not coupons are dropped, so the adapter's cast to GBCoupon
					// holds.
					if(obj  instanceof  GBCoupon)
						list.add((GBCoupon) obj);
				}
			}
			// Data is appended rather than replaced, so each successful response adds to the rows
			// already shown.
			mRecyclerAdapter.addListData(list, true);

		}
		updateEmptyListInfo();
	}

	@Override
	public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
		GBLog.e(TAG, "onFailedResponse: " + requestType.name());
        // A null response is only logged and leaves the screen unchanged.
        if(response != null){
			// A 410 code switches to the gone-fishing layout. Any other code shows or hides the
			// empty view based on the items already in the adapter.
			if(response.getHttpResponseCode() == 410)
				processGoneFishingLayout();
			else 
				updateEmptyListInfo();
		}
	}
}
