/*
 * Lists the user's already redeemed loyalty gifts for one section, newest redemption first, under
 * a collapsed navbar. The section id comes in through the fragment arguments. onCreateView builds
 * the styled view once and keeps it hidden. Each onResume requests the reward list, and
 * onRequestListSuccess drops gifts without a redeem date, sorts the rest with the comparator,
 * fills the adapter and reveals the view. On failure the view is revealed too, with a fallback
 * adapter when the loyalty add-on is deactivated, and updateEmptyListInfo toggles the empty-state
 * block from the adapter count.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment
                                                implements LoyaltyManager.GBLoyaltyApiListener
{
	private static final int LAYOUT_ID = R.layout.loyalty_historical_list_gifts_fragment;

    private String mSectionId;

    private GBRecyclerView mRecyclerView;
    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;
    private boolean mApiRequestFinished = false;

    private ViewGroup mRootView;
    private ViewGroup mParentView;

    private ViewGroup mEmptyContainer;

    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    // Most recently redeemed first, gifts without a redeem date last
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>() {
        @Override
        public int compare(GBGiftDetail o1, GBGiftDetail o2) {
            if (o1.getRedeemedOn() == null) {
                return 1;
            }
            if (o2.getRedeemedOn() == null) {
                return -1;
            }
            // The operands are swapped, so the ascending natural order of the redeem values
            // becomes descending.
            return o2.getRedeemedOn().compareTo(o1.getRedeemedOn());
        }
    };


    /**
     * The section id is kept in the argument Bundle so it is available again when the framework
     * recreates the fragment.
     */
    public static LoyaltyHistoricalListGiftsFragment newInstance(String sectionId) {
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("sectionId", sectionId);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getHistorical();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");

        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        // Created up front so onRequestFailed can switch to it when the add-on is reported
        // deactivated.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call; later calls return the cached mParentView with its adapter
        // and visibility intact.
        if (mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            // Top padding equals the navbar height so the first row is not covered by the navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView ivIcon = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            ivIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);

            GBTextView tvText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont font = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            // One font object, with its size forced to 0, styles both the title and the subtitle
            // of the empty-state block.
            font.setSize(0);
            tvText.setGBSettingsFont(font);
            tvText.setText(Languages.getNoGiftsRedeemed());

            GBTextView tvSubText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tvSubText.setGBSettingsFont(font);
            tvSubText.setText(Languages.getNoRedeemedForTheMoment());

            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Hidden until a request callback finishes, so the empty-state block does not flash
            // before data arrives.
            if (!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();

            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Same call as LoyaltyGiftsListFragment makes, except that the second flag is false; it
        // runs on every resume, so the history refreshes each time the screen returns.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }


    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel response, boolean isSynchronous) {

    }


    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String error) {
        // The toast appears only when the adapter holds no items yet; a failed refresh keeps the
        // earlier rows without a message.
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && mRecyclerAdapter.getItemCount() == 0) {
            Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
        mRootView.setVisibility(View.VISIBLE);
        mApiRequestFinished = true;
        // With the add-on deactivated, the fallback adapter replaces the list and the empty block
        // is hidden; otherwise the block follows the item count.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List response, boolean isSynchronous) {
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
            List<GBGiftDetail> listDetails = new ArrayList<GBGiftDetail>();
            // A null response yields an empty list, which is still passed to the adapter and
            // followed by the empty-state update.
            if (response != null) {
                for (Object girft : response) {
                    if (girft instanceof  GBGiftDetail) {
                        GBGiftDetail gift = (GBGiftDetail)girft;
                        // Only gifts with a non-empty redeem date count as history: of three gifts
                        // whose dates are null, empty and set, only the third is kept.
                        if (gift.getRedeemedOn() != null && !gift.getRedeemedOn().isEmpty()) {
                            listDetails.add(gift);
                        }
                    }
                }
            }

            // Sorted before it reaches the adapter, which receives the rows in this order.
            Collections.sort(listDetails, COMPARATOR_GIFTS_REDEEM_DATE);

            mRecyclerAdapter.addListData(listDetails, true);
            mRootView.setVisibility(View.VISIBLE);
            // Reached only for GET_USERREWARD_LIST responses; other request types leave the view
            // and the flag as they were.
            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }


    public void updateEmptyListInfo() {
        if (mEmptyContainer != null) {
            // Shown when the adapter is missing or empty: 0 items makes it VISIBLE, 2 items make
            // it GONE.
            mEmptyContainer.setVisibility((mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
