/*
 * Shows a loyalty screen that hosts up to two child fragments, a punch card list and a club card,
 * each enabled per section by settings. onCreate reads the tab requested by the host activity's
 * intent, and onCreateView builds the layout once, adds or reuses both children hidden, then shows
 * the requested one. A sorting tab bar is created only when both children exist, and its
 * selections come back through notifyChangeSorting into changeSelectedTab. A floating action menu
 * offers two secondary actions, and onItemClick turns their positions into the historical list or
 * the gift list activity.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyListMainFragment extends SimpleNavbarFragment implements
        RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
    private static final String TAG = LoyaltyListMainFragment.class.getSimpleName();

    /**
     * Built once in onCreateView and returned again on later calls, so the layout and child
     * fragments are not rebuilt when the view is recreated.
     */
    private ViewGroup mParentLayout;
    private ViewGroup mFragmentContainer;
    private ViewGroup mLayoutContainer;
    private ViewGroup mSortingTabsContainer;

    /**
     * Stays null when fewer than two tabs are enabled; changeTabSelection checks for that.
     */
    private SortingTab mSortingTab;

    /**
     * Child fragments in tab order, punch first, then club card, so a list index is also a tab
     * index.
     */
    private List mListTabFragments;
    /**
     * -1 means no tab has been shown yet, so the first changeSelectedTab call only shows a
     * fragment and hides none.
     */
    private int currentTabSelected = -1;
    private boolean isCoverAnimation = false;
    private FloatingButtonContainerView mFloatingButtonsContainer;
    /**
     * Tab requested by the host activity; PUNCHARD maps to index 0 and CLUBCARD to index 1 in
     * onCreateView.
     */
    private LoyaltyPunchTabSelection mExtraTabSelection;

    public static LoyaltyListMainFragment newInstance (String sectionId) {
        return newInstance(sectionId, false);
    }
    /**
     * Stores the flag under the same "isCoverAnimation" key that recoverBundle reads back into
     * isCoverTransition.
     */
    public static LoyaltyListMainFragment newInstance (String sectionId, boolean isCoverAnimation) {
        LoyaltyListMainFragment fragment = new LoyaltyListMainFragment();
        Bundle argbundle = fragment.createBundle(sectionId, -1);
        argbundle.putBoolean("isCoverAnimation", isCoverAnimation);
        fragment.setArguments(argbundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get the extra and check for nullity
        mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
        if (mExtraTabSelection == null) mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // A missing bundle leaves isCoverAnimation at its default false.
        if (bundle!=null)
            isCoverAnimation = bundle.getBoolean("isCoverAnimation", false);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    protected boolean isCoverTransition() {
        return this.isCoverAnimation;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mParentLayout == null) {
            mParentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            GBLog.i(TAG, "onCreateView");
            inflater.inflate(R.layout.loyalty_list_main_fragment, getContentView(), true);

            mFragmentContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);
            mLayoutContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListMainContainer);
            mSortingTabsContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListTopTabs);
            mFloatingButtonsContainer = (FloatingButtonContainerView) mParentLayout.findViewById(R.id.floating_buttons_container);

            // The background color and opacity come from the section settings, so each section can
            // style this screen differently.
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

            setupTabFragments();
            // The top padding keeps the content below the navbar; onScreenStateChanged later
            // changes only the bottom padding.
            mLayoutContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            // The index is clamped in changeSelectedTab, so CLUBCARD with only the punch tab
            // enabled gives 1 -> 0 and shows the punch list. With only the club card enabled,
            // PUNCHARD gives index 0, which is the club card.
            switch (mExtraTabSelection) {
                case PUNCHARD:
                    changeSelectedTab(0);
                    break;
                case CLUBCARD:
                    changeSelectedTab(1);
                    break;
            }
            setupFloatingButtons();
        }

        // Runs on every view creation, including when the cached layout is returned.
        mDragLayout.setIsDragEnabled(false);

        // Requested on every view creation, so reward data is asked for again even when the layout
        // is reused.
        LoyaltyManager.instance().getUserRewardList(getActivity(), null, true, true);
        return mParentLayout;
    }

    /**
     * change selected tab fragment and apply a transition animation
     */
    private void changeSelectedTab(int tabIndex) {
        //if the tabIndex equals 2 and there's only 2 tabs fragment then index to 1
        if (tabIndex >= mListTabFragments.size()) {
            // With no tabs enabled, size is 0, so index 0 becomes -1; the loop then does nothing
            // and changeTabSelection ignores the negative index.
            tabIndex = mListTabFragments.size() - 1;
        }
        Fragment selectedTab;
        FragmentTransaction transaction;
        for (int i = 0; i < mListTabFragments.size(); i++) {
            selectedTab = (Fragment) mListTabFragments.get(i);
            // Moving to the first tab uses the "back" lateral animations, and any other tab uses
            // the "forward" ones. Both the showing and the hiding transaction use the same pair.
            boolean isSwitchRightToLeft = tabIndex == 0;
            //sets transition depending on the behavior direction for switching tab
            int enterAnimation = isSwitchRightToLeft ? R.anim.activity_back_enter_lateral_animation : R.anim.activity_forward_enter_lateral_animation;
            int exitAnimation = isSwitchRightToLeft ? R.anim.activity_back_exit_lateral_animation : R.anim.activity_forward_exit_lateral_animation;
            // Only two fragments are touched: the target is shown and the previous one is hidden,
            // each in its own transaction. If the target is already current, the first branch only
            // shows it again.
            if (i == tabIndex) {
                transaction = getChildFragmentManager().beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).show(selectedTab);
            } else if (i == currentTabSelected) {
                transaction = getChildFragmentManager().beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).hide(selectedTab);
            } else {
                continue;
            }
            transaction.commit();
        }
        changeTabSelection(tabIndex);
        // Recorded after the transactions so the next call knows which fragment to hide.
        currentTabSelected = tabIndex;
    }

    private void changeTabSelection(int tabIndex) {
        if (tabIndex < 0 || mSortingTab == null) {
            return;
        }
        // Keeps the tab bar highlight in step when the switch comes from code, such as the initial
        // tab in onCreateView.
        mSortingTab.setSelection(tabIndex);
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // The same bottom inset goes to the floating buttons and the content container. Left,
        // right and top padding are kept, so the navbar offset set in onCreateView survives.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, false);
        mFloatingButtonsContainer.setPadding(mFloatingButtonsContainer.getPaddingLeft(), mFloatingButtonsContainer.getPaddingTop(), mFloatingButtonsContainer.getPaddingRight(), bottomInset);
        mLayoutContainer.setPadding(mLayoutContainer.getPaddingLeft(), mLayoutContainer.getPaddingTop(), mLayoutContainer.getPaddingRight(), bottomInset);
    }

    /**
     * Notifies the change of tab
     */
    @Override
    public void notifyChangeSorting(int sortindex) {
        // Called by the SortingTab that initializeTabbar registers with this fragment as listener.
        changeSelectedTab(sortindex);
    }

    private void setupTabFragments() {
        mListTabFragments = new ArrayList<>();

        boolean gbsettingsSectionsPunchenabled = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
        boolean gbsettingsSectionsClubcardenabled = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);
        Fragment f;
        if (gbsettingsSectionsPunchenabled) {
            // The tags let fragments restored by the child fragment manager be reused instead of
            // added a second time.
            f = getChildFragmentManager().findFragmentByTag("punch");
            // Each fragment is added (or reused when restored) and then hidden in its own
            // transaction, so every tab starts hidden until changeSelectedTab shows one.
            if (f == null) {
                f = getPunchTemplateFragment();
                getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), f, "punch").commit();
            }
            mListTabFragments.add(f);
            getChildFragmentManager().beginTransaction().hide(f).commit();
        }

        if (gbsettingsSectionsClubcardenabled) {
            f = getChildFragmentManager().findFragmentByTag("clubcard");
            if (f == null) {
                f = LoyaltyClubCardFragment.newInstance(mSectionId);
                getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), f, "clubcard").commit();
            }
            mListTabFragments.add(f);
            getChildFragmentManager().beginTransaction().hide(f).commit();
        }

        //Initialize tab only if necessary
        if (mListTabFragments.size() > 1 ) {
            // Only two fragments can be added above, so a size above 1 means both tabs are
            // enabled.
            mSortingTab = initializeTabbar(mSortingTabsContainer, true);
        }
    }

    private Fragment getPunchTemplateFragment() {
        // Only the progress template gets its own fragment; every other template uses the rounded
        // or square punch list.
        switch (Settings.getGbsettingsSectionsTemplate(mSectionId)) {
            case LOYALTY_LIST_PROGRESS:
                return LoyaltyListPunchProgressFragment.newInstance(mSectionId);
            default:
                return LoyaltyListPunchRoundedOrSquareFragment.newInstance(mSectionId);
        }
    }

    private SortingTab initializeTabbar(ViewGroup tabbar, boolean isAnimated) {


        SortingTab sortingTab = null;
        SettingsConstants.TabTemplate sortingTabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
        // BLOCK and CAPSULE get their own classes; any other template falls back to the material
        // style.
        switch (sortingTabTemplate) {
            case BLOCK:
                sortingTab = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                sortingTab = new SortingTabCapsule(getActivity());
                break;
            default:
                sortingTab = new SortingTabMaterial(getActivity());
                break;
        }

        // The names are always punches then club card, which matches mListTabFragments because the
        // bar is built only when both fragments exist.
        List tabsList = new ArrayList<String>();
        tabsList.add(Languages.getPunches());
        tabsList.add(Languages.getClubCard());
        sortingTab.initUIWithTabsName(getActivity(), mSectionId, LoyaltyListMainFragment.this, tabsList);
        tabbar.addView(sortingTab);

        //Hide the tab bar when not animated
        if (!isAnimated)
            tabbar.setVisibility(View.GONE);

        return sortingTab;

    }



    private void setupFloatingButtons() {
        // The icon is tinted with the section's action button color before it is drawn into the
        // button.
        BitmapDrawable star = new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap("list", Settings.getGbsettingsSectionsActionbuttoncolor(mSectionId)));
        FloatingButtonView.FloatingButtonUIParameters parameters = new FloatingButtonView.FloatingButtonUIParameters(0, mSectionId, star);
        //the icon is already colored, so it must not be painted again
        parameters.shouldPaintIcon = false;
        mFloatingButtonsContainer.initUI(mSectionId, parameters);
        //Set title, icon and coordinate to add action button on floatingButtonContainerView
        mFloatingButtonsContainer.addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                Languages.getHistorical(), -1, parameters.cloneWithInvertedColorsNewIcon(2, parameters, DataManager.getVectorDrawableFromResource(R.drawable.history)))).
                addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getMyGifts(), -1, parameters.cloneWithInvertedColorsNewIcon(1, parameters, DataManager.getVectorDrawableFromResource(R.drawable.gift_icon)))).
                cleanAndCommit();


        //Set callback for the click on the FAB menu
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Positions other than 0 and 1 do nothing.
        switch (position) {
            case 0:
                LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
                break;
            case 1:
                LoyaltyGiftListActivity.startActivity(getActivity());

                break;
        }
    }

    /**
     * Passed as a Serializable extra named "EXTRA_TAB_SELECTION" on the host activity's intent; a
     * missing extra means PUNCHARD.
     */
    public enum LoyaltyPunchTabSelection {
        PUNCHARD,
        CLUBCARD
    }
}
