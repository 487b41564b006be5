/*
 * Shows the user's loyalty gifts for one section in a scrolling list under a collapsed navbar. The
 * section id and transition flag pass through the fragment arguments into onCreate, which also
 * builds a fallback adapter. onCreateView builds the styled view once and keeps it hidden. Each
 * onResume asks LoyaltyManager for the reward list, and the listener callbacks fill the adapter,
 * reveal the view and toggle the empty-state block. updateEmptyListInfo reads the adapter count,
 * so it has to run after the adapter is filled.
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
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListFragment extends SimpleNavbarFragment
                                      implements LoyaltyManager.GBLoyaltyApiListener
{
    private static final int LAYOUT_ID = R.layout.loyalty_gifts_list_fragment;

    private String mSectionId;

    private GBRecyclerView mRecyclerView;
    private List mListGifts;
    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;
    private boolean mApiRequestFinished = false;
    private boolean isCoverTransition = false;

    private ViewGroup mRootView;
    private ViewGroup mParentView;

    private ViewGroup mFrameBackground;
    private ViewGroup mEmptyContainer;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;


    /**
     * Arguments go in a Bundle rather than in fields so the framework can hand them back when it
     * recreates the fragment; onCreate reads both keys.
     */
    public static LoyaltyGiftsListFragment newInstance(String sectionId, boolean isCoverTransition)
    {
        LoyaltyGiftsListFragment frag = new LoyaltyGiftsListFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putBoolean("isCoverTransition", isCoverTransition);
        frag.setArguments(args);

        return frag;
    }


    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getMyGifts();
    }


    @Override
    protected boolean isCoverTransition() {
        return isCoverTransition;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply when a key is missing: a null section id and no cover transition.
        mSectionId = getArguments().getString("sectionId", null);
        isCoverTransition = getArguments().getBoolean("isCoverTransition", false);

        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        // Built up front so onRequestFailed can swap it in when the loyalty add-on is reported
        // deactivated.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls return the same mParentView,
        // so adapter contents and visibility survive a view recreation.
        if (mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(LAYOUT_ID, getContentView(), true);

            mFrameBackground = (ViewGroup) mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);
            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);
            // Top padding equals the navbar height so the first row starts below the navbar;
            // onScreenStateChanged later changes only the bottom padding.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView ivIcon = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            ivIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);

            GBTextView tvText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            // Each empty-state text view gets the font from its own Settings call, with the size
            // forced to 0 before it is applied.
            font.setSize(0);
            tvText.setGBSettingsFont(font);
            tvText.setText(Languages.getNothingToRedeem());

            font = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            font.setSize(0);
            GBTextView tvSubText = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            tvSubText.setGBSettingsFont(font);
            tvSubText.setText(Languages.getNoGiftsComeBackLater());

            // The adapter is created once and reused, so rows already added by a callback are not
            // lost.
            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(this.getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Stays invisible until a request callback sets mApiRequestFinished, so the
            // empty-state block does not flash before data arrives; if a callback already ran, the
            // view shows at once.
            if (!mApiRequestFinished) {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.removeRightButtons();
            mNavbar.setTitle(Languages.getMyGifts(), false);

            attachNavbarToScroll(mRecyclerView);
        }

        return mParentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen refreshes the list; results arrive
        // through this fragment's listener methods.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true, true);
    }


    /**
     * Only list responses matter on this screen; single-model successes are ignored.
     */
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel response, boolean isSynchronous) {

    }


    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String error) {
        // The error toast appears only when no list has ever loaded; a failed refresh after an
        // earlier success keeps the old rows without a message.
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && mListGifts == null) {
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
        mApiRequestFinished = true;
        // With the add-on deactivated, the list switches to the fallback adapter and the empty
        // block is hidden; otherwise the empty block follows the item count.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List response, boolean isSynchronous) {
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && response != null) {
            // Keeps only GBGiftDetail entries and drops anything else. For example, a response of
            // two gifts and one other model yields a list of two.
            List listDetails = new ArrayList<GBGiftDetail>();

            for (Object girft : response) {
                if (girft instanceof GBGiftDetail) {
                    listDetails.add((GBGiftDetail)girft);
                }
            }

            mListGifts = listDetails;
            mRecyclerAdapter.addListData(listDetails, true);

            if (mRootView != null) {
                mRootView.setVisibility(View.VISIBLE);
            }
        }
        // Set even for other request types or a null response, so the root is no longer hidden on
        // later view creation.
        mApiRequestFinished = true;
        updateEmptyListInfo();
    }


    public void updateEmptyListInfo() {
        if (mEmptyContainer != null) {
            // Shown when the adapter is missing or has no items: with 3 items the block is GONE,
            // with 0 it is VISIBLE.
            mEmptyContainer.setVisibility((mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    protected boolean isDragEnabled(){
        return false;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);

        // Only the bottom padding changes, to this section's inset value; the left, right and
        // navbar-height top padding are kept.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), bottomInset);
    }
}
