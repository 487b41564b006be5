/*
 * Shows the saved coupons for one section inside the navbar screen. onCreateView builds the view
 * tree once, wires the adapter, empty view, paddings, navbar and ad banner, then asks
 * GBCouponingApiManager for the user's favorite coupons; onResume asks again whenever that view
 * exists. Results come back through onSuccessResponse, which keeps the GBCoupon items and
 * refreshes the adapter, or onFailedResponse, which swaps in the gone-fishing cell on HTTP 410.
 * The other paths end by toggling the empty view against the adapter's item count. Tapping a
 * coupon opens its details screen by id.
 */
package com.obvizo.v2.core.couponing.favorites.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.adapters.CouponingListFavoriteCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CouponingFavoritesListFragment extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener{

    /**
     * Log tag used by onFailedResponse.
     */
    private final static String TAG = CouponingFavoritesListFragment.class.getSimpleName();
    private final static int LAYOUT_ID = R.layout.couponing_favorites_list_layout;
    private ViewGroup viewParentView;
    private String mSectionId;

    private GBRecyclerView mRecyclerView;
    private CouponingListFavoriteCouponsRecyclerAdapter mRecyclerAdapter;
    private GoneFishingCell mGoneFishingCell;

    private CouponingListEmptyView viewCouponingEmptyView;
    private ViewGroup viewMainContainer;
    private boolean isCoverAnimation;
    private int marginBottom;

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static CouponingFavoritesListFragment newInstance(@Nullable String sectionId, boolean isCoverAnimation) {
        CouponingFavoritesListFragment fragment = new CouponingFavoritesListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putBoolean("IS_COVER_ANIMATION", isCoverAnimation);
        fragment.setArguments(args);
        return fragment;
    }

    ///////////////////////////______________LIFE CYCLE_______________////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments mSectionId stays null and the cover flag stays false.
        if (arguments != null) {
            mSectionId = arguments.getString("sectionId");
            isCoverAnimation = arguments.getBoolean("IS_COVER_ANIMATION", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once viewMainContainer is set, later calls skip all setup and the initial request, and
        // return the view built the first time.
        if (viewMainContainer == null) {
            // Creating the view
            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns getContentView() itself, so
            // viewMainContainer is the content view and the lookups below search the whole
            // inflated content.
            viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID,getContentView(),true);
            mRecyclerView = viewMainContainer.findViewById(R.id.list);
            viewCouponingEmptyView = viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = viewMainContainer.findViewById(R.id.viewGoneFishingCell);

            //Setting the adapter for recyclerView
            if (mRecyclerAdapter == null) {
                // The adapter is created once and reports row taps to this fragment through
                // onItemClick.
                mRecyclerAdapter = new CouponingListFavoriteCouponsRecyclerAdapter(getActivity(), mSectionId);
                mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            // Without clipping, rows scroll under the padding set below instead of being cut at
            // its edge.
            mRecyclerView.setClipToPadding(false);

            //Design
            viewCouponingEmptyView.setupUI(
                    Settings.getGbsettingsSectionsSavedTitleFont(mSectionId),
                    Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId),
                    Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId)
            );
            viewCouponingEmptyView.setTitleText(Languages.getNoCouponSaved());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // Margins + Padding
            int paddingTopFix = Settings.getGbsettingsSectionsMarginTop(mSectionId,true) + mNavbar.getNavBarHeight();
            // The top padding adds the navbar height to the section's top margin, so the first row
            // starts below the navbar; for example a top margin of 16 and a navbar of 56 give 72.
            // marginBottom is kept in a field because onScreenStateChanged rebuilds the bottom
            // padding from it.
            marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId,true);
            int paddingRightFix = Settings.getGbsettingsSectionsMarginRight(mSectionId,true);
            int paddingLeftFix = Settings.getGbsettingsSectionsMarginLeft(mSectionId,true);
            mRecyclerView.setPadding(paddingLeftFix,paddingTopFix,paddingRightFix,marginBottom);

            //Navbar
            mNavbar.setTitle(Languages.getSavedCoupons(), false);
            // The menu button can be absent, hence the null check.
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }

            // Cover mode pairs the details back button with finishWithSwipeAnimation; otherwise
            // the plain back button just finishes the hosting activity.
            CommonNavbarButton backButton = isCoverTransition() ?
                    CommonNavbarButton.createDetailsBackButton(getContext(), mSectionId)
                    : CommonNavbarButton.createBackButton(getContext(), mSectionId);

            mNavbar.addLeftButton(backButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCoverTransition()) {
                        finishWithSwipeAnimation();
                    } else {
                        getActivity().finish();
                    }
                }
            });

            // Removes any right-side navbar buttons.
            mNavbar.removeRightButtons();

            //Ads banner
            mAdView.initializeAdBanner(mSectionId);

            //Insets
            mAdView.setInsetId(mSectionId + "mycoupons");

            //Collapsing toolbar
            attachNavbarToScroll(mRecyclerView);

            // Initial load; the result arrives through onSuccessResponse or onFailedResponse on
            // this fragment.
            GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
        }
        return viewParentView;
    }



    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after the first onCreateView, so on first display this follows the
        // request made there; later resumes reload the list from the API.
        if(viewMainContainer != null) {
            GBCouponingApiManager.getInstance(getContext()).getUserFavoriteCoupons(mSectionId, getActivity(), true, this);
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getSavedCoupons();
    }

    @Override
    protected boolean isCoverTransition() {
        return isCoverAnimation;
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }



    ///////////////////////////______________CALLBACK_______________//////////////////////////////

    @Override
    public void onItemClick(final View view, final GBRecyclerViewIndicator item, final int position)
    {
        // Only rows backed by a GBCoupon open the details screen, and the coupon's id is passed on
        // as a string.
        if (item.getObjectData() != null && item.getObjectData() instanceof GBCoupon) {
            CouponingDetailsActivity.startActivityFromFavoriteCoupons(getContext(), mSectionId, String.valueOf(((GBCoupon) item.getObjectData()).getId()));
        }
    }


    ///////////////////////////______________CALLBACK COUPONING_______________////////////////////

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean hasToDoAnotherRequest) {
        // A null request type skips the adapter update and only refreshes the empty-view state.
        if (requestType != null) {
            switch (requestType) {
                case GET_USER_FAVORITE_COUPONS:
                    if (response != null) {
                        List<GBCoupon> items = new ArrayList<>();
                        // Elements that are not GBCoupon are dropped and a null list yields an
                        // empty one; for example a response of coupon, text, coupon gives two
                        // rows, and the adapter is still called with withRefresh true.
                        if (response.getResponseListObjects() != null) {
                            for (Object object : response.getResponseListObjects()) {
                                if (object instanceof GBCoupon) {
                                    items.add((GBCoupon) object);
                                }
                            }
                        }
                        mRecyclerAdapter.addListData(items, true);
                    }
                    break;

            }
        }
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse errorResponse) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());

        // 410 Gone: the section is no longer available
        if (errorResponse.getHttpResponseCode() == 410) {
            processGoneFishingLayout();
        } else {
            updateEmptyListInfo();
        }
    }

    private void processGoneFishingLayout() {

        // The gone-fishing cell replaces both the list and the empty view, and updateEmptyListInfo
        // is not called on this path.
        mGoneFishingCell.initUI(getActivity(), 0,0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        viewCouponingEmptyView.setVisibility(View.GONE);
    }

    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            // The empty view shows whenever the adapter is missing or holds zero items, and hides
            // as soon as one row exists.
            if(mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) {
                viewCouponingEmptyView.setVisibility(View.GONE);
            } else {
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected String getInsetsId() {
        // Returns the same id passed to mAdView.setInsetId, so inset lookups for this screen match
        // the banner's.
        return mSectionId + "mycoupons";
    }

    @Override
    protected void onScreenStateChanged(@NotNull InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // Sets the bottom padding to marginBottom, set in onCreateView, plus the inset value
        // for this screen's inset id. The other three sides are kept.
        int bottom = marginBottom + InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        // For example, a marginBottom of 24 and an inset of 50 give a bottom padding of 74.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), bottom);

    }
}
