/*
 * Shows a section's users as a ViewPager list next to a map fragment, both inside one horizontally
 * scrolled container that slides between them. The pager's pages are sorting tabs when more than
 * one sorting target is enabled, and subsections otherwise. The pager adapter reports item lists
 * through a listener; they are cached under a sorting-name plus subsection-index key and pushed to
 * the map when that page is showing or later becomes selected. Floating buttons open user search
 * or toggle between map and list. onCreateView builds the sorting bar before the pager callbacks
 * and doFirstSelection run, because both read mSortingsTargets.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
    private static final String TAG = "UsersListPagerFragment";

    // Ids of the floating buttons, the main button shares its id with the map/list button
    private static final int FAB_ID_SETTINGS_MAIN_BUTTON = 0;
    /**
     * Both ids are 0, so onFloatingButtonClick cannot tell them apart: any click that arrives with
     * id 0 runs the map/list toggle.
     */
    private static final int FAB_ID_SETTINGS_MAP_LIST = 0;
    /**
     * A click with id 1 opens UsersSearchActivity for this section.
     */
    private static final int FAB_ID_SETTINGS_MAP_SEARCH = 1;

    /**
     * Holds the list and the map side by side. A scrollX of 0 shows the list, and a scrollX of
     * mDeviceWidth shows the map; toggleMapAndList tests scrollX to decide which way to go.
     */
    private LinearLayout mFragmentContainer;


    private UsersListPagerAdapter mPagerAdapter;

    /**
     * Filled by initializeSortingBar. When its size is above 1, pager positions are indexes into
     * it, and mSortingName is read from it by position.
     */
    protected List mSortingsTargets;
    /**
     * Only written by notifyChangeSorting, where it picks the tab title sent to stats.
     */
    protected int mTabIndex;

    private UsersListMapFragment mUsersListMapFragment;

    /**
     * Maps getItemsKey(subsection, sortingName) to the last item list reported for that page.
     * Sorting "near" on subsection 2 is stored as "near2".
     */
    private Map mUsersListItemsByKey = new HashMap<>();
    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {
        @Override
        public void refreshMapPoints(ArrayList items, int subsectionIndex, String sortingName) {
            // Results are cached even for pages not on screen, so refreshMarkersOnMap can replay
            // them when that page is selected later.
            mUsersListItemsByKey.put(getItemsKey(subsectionIndex, sortingName), items);

            // An index of -1 always reaches the map, even though getItemsKey stores it under
            // subsection 0.
            if (subsectionIndex == -1 || isPageCurrentlyDisplayed(subsectionIndex, sortingName)) {
                mUsersListMapFragment.refreshMapPoints(items);
            }


        }

        // With sorting tabs, a page matches only when the subsection index matches and
        // mSortingName is a valid string equal to the reported name. Without tabs, the subsection
        // index alone decides.
        private boolean isPageCurrentlyDisplayed(int subsectionIndex, String sortingName) {
            if (mSortingsTargets.size() > 1) {
                if (mSubsectionIndex == subsectionIndex && Utils.isStringValid(mSortingName) && mSortingName.contentEquals(sortingName)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (mSubsectionIndex == subsectionIndex) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    };

    /**
     * Screen width in pixels. It is used both as the map container's width and as the scroll
     * target that reveals the map.
     */
    private int mDeviceWidth;
    private FloatingButtonContainerView mFloatingButtonContainer;
    /**
     * Read from the arguments in recoverBundle and handed to the pager adapter.
     */
    private SettingsConstants.TemplateType mTemplateType;


    /**
     * Adds the template type to the base bundle under "templateType", the key recoverBundle reads
     * back.
     */
    public static UsersListPagerFragment newInstance(final String sectionId, final int subsectionIndex, final SettingsConstants.TemplateType templateType) {
        final UsersListPagerFragment fragment = new UsersListPagerFragment();
        final Bundle b = fragment.createBundle(sectionId, subsectionIndex);
        b.putSerializable("templateType", templateType);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Instead of transforming the view, each frame scrolls mFragmentContainer to a point between
     * the two X values. From 0 to 1080, an interpolated time of 0.5 gives scrollTo(540, 0).
     */
    private class ScrollAnim extends Animation {

        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            this.mInitialX = initialX;
            this.mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The interpolator has already shaped interpolatedTime; the int cast truncates the
            // pixel offset.
            int offsetX = (int) (this.mInitialX + (this.mTargetedX - this.mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(offsetX, 0);
        }
    }


    /**
     * A sorting bar is built only when more than one sorting target is enabled. Otherwise
     * mSortingTab is left as it was and no bar is added.
     */
    private void initializeSortingBar() {
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        if (mSortingsTargets.size() > 1) {
            SettingsConstants.TabTemplate sortingTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
            mSortingTab = null;
            SortingTab sortingTab;
            // Any template other than BLOCK or CAPSULE gets the material style.
            switch (sortingTemplate) {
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
            mSortingTab = sortingTab;
            // This fragment is handed over as the callback target for the tab.
            mSortingTab.initUI(getActivity(), mSectionId, this);
            addSortingBarToLayout(mSortingTab);
        }
    }

    private void addSortingBarToLayout(View sortingBar) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

        // The sorting bar is placed below the categories view, or below the navbar if there are no categories
        int anchorViewId;
        // With several subsections, the categories view sits under the navbar, so the bar is
        // anchored to whichever view the category template shows. Templates not listed fall back
        // to the navbar container.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    anchorViewId = R.id.circleband;
                    break;
                case PAGER:
                    anchorViewId = R.id.viewpager_indicator_dots;
                    break;
                case DROPDOWN:
                    anchorViewId = R.id.categorie_dropdown;
                    break;
                default:
                    anchorViewId = R.id.navbar_container;
                    break;
            }
        } else {
            // With a single subsection, the bar is anchored to the navbar's parent, which must
            // therefore carry an id.
            anchorViewId = ((View) mNavbar.getParent()).getId();
        }
        params.topToBottom = anchorViewId;
        ((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(sortingBar, params);
    }


    /**
     * Collects up to two secondary buttons, search and map/list, each gated by a section setting.
     * With none, the container is hidden. With one, that button becomes the main button itself.
     * With two, a main "list" button opens a menu that holds both.
     */
    private void setupFloatingButtons(FloatingButtonContainerView fbc) {
        // For Background Gradient
        GBSettingsGradient bgGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);

        //Creating UI Params Objects
        List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> floatingButtonSecondaryParams = new ArrayList<>();

        // For Primary Button
        int mainMapBackgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        int mainMapIconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

        // For Secondary Items
        if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            String searchIcon = "search";
            // Icons are pre-colored into bitmaps, and shouldPaintIcon is cleared so the button
            // view keeps those colors.
            Drawable searchDrawable = new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap(searchIcon, mainMapBackgroundColor));

            FloatingButtonView.FloatingButtonUIParameters searchButtonUiParams = new FloatingButtonView.FloatingButtonUIParameters(FAB_ID_SETTINGS_MAP_SEARCH, mainMapIconColor, mainMapBackgroundColor, searchDrawable, Languages.getAccessibilityUserListSearchButton());
            searchButtonUiParams.shouldPaintIcon = false;
            floatingButtonSecondaryParams.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(searchButtonUiParams));
        }

        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            String listIcon = "list";
            Drawable listIconDrawable = new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap(listIcon, mainMapBackgroundColor));
            String mapIcon = "map_button";
            Drawable mapIconDrawable = new BitmapDrawable(getResources(), UiUtils.generateSettingsColoredIconBitmap(mapIcon, mainMapBackgroundColor));
            // The selected state shows the list icon, and any other state shows the map icon. The
            // empty state set matches every state, so it has to be added last or the selected
            // entry would never be used.
            StateListDrawable listMapDrawable = new StateListDrawable();
            listMapDrawable.addState(new int[]{android.R.attr.state_selected}, listIconDrawable);
            listMapDrawable.addState(new int[]{}, mapIconDrawable);
            FloatingButtonView.FloatingButtonUIParameters mapButtonParams = new FloatingButtonView.FloatingButtonUIParameters(FAB_ID_SETTINGS_MAP_LIST, mainMapIconColor, mainMapBackgroundColor, listMapDrawable, Languages.getAccessibilityMapMapButton());
            mapButtonParams.shouldPaintIcon = false;
            floatingButtonSecondaryParams.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(mapButtonParams));
        }

        // Check not Empty
        if (floatingButtonSecondaryParams.isEmpty()){
            fbc.setVisibility(View.GONE);
            return;
        }
        fbc.setVisibility(View.VISIBLE);

        // Apply
        if (floatingButtonSecondaryParams.size() > 1) {
            String listIcon = "list";
            // Define the "list" Icon for the primary button
            Bitmap mapMainBitmap = UiUtils.generateSettingsColoredIconBitmap(listIcon, mainMapIconColor);
            Drawable mapMainDrawable = new BitmapDrawable(getResources(), mapMainBitmap);
            FloatingButtonView.FloatingButtonUIParameters fabMainParams = new FloatingButtonView.FloatingButtonUIParameters(FAB_ID_SETTINGS_MAIN_BUTTON, mainMapBackgroundColor, mainMapIconColor, mapMainDrawable, bgGradient);
            fabMainParams.shouldPaintIcon = false;
            fbc.initUI(mSectionId, fabMainParams);
            // Clicks on the secondary menu entries arrive in onItemClick.
            fbc.setOnMenuClickListener(this);
            FloatingButtonContainerView.FloatingSecondaryEditor editor = fbc.getFloatingSecondaryEditor();
            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiParams : floatingButtonSecondaryParams) {
                editor.addSecondaryFloatingButton(uiParams);
            }
            editor.cleanAndCommit();
        } else if (floatingButtonSecondaryParams.size() == 1) {
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters single = floatingButtonSecondaryParams.get(0);

            FloatingButtonView.FloatingButtonUIParameters uiParameters = new FloatingButtonView.FloatingButtonUIParameters(single.mFloatingButtonUIParams.mUniqueId, mainMapBackgroundColor, mainMapIconColor, single.mFloatingButtonUIParams.mIcon, bgGradient);
            fbc.initUI(mSectionId, uiParameters);
            fbc.setOnMainFloatingButtonListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onFloatingButtonClick(v, uiParameters.mUniqueId);
                }
            });
        }
    }

    /**
     * If scrollX is not 0 the map is showing, so the container scrolls back to the list. The
     * navbar reappears at once, while categories and sorting reappear only when the animation
     * ends. Going to the map hides all of them before the slide starts.
     */
    private void toggleMapAndList() {
        Animation anim;
        if (mFragmentContainer.getScrollX() != 0) {

            mNavbar.setIsVisible(true);
            mNavbar.setVisibility(View.VISIBLE);

            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            // Category and sorting views are touched only when the section has several subsections
            // or several sortings.
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }

                });
            }

        } else {

            mNavbar.setIsVisible(false);
            mNavbar.setVisibility(View.GONE);

            anim = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }
        // Both directions use the same 300 ms decelerating slide.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        mFragmentContainer.startAnimation(anim);
    }

    /**
     * Any other category template has no view to show or hide here.
     */
    private void showOrHideCategorie(boolean show) {
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void showOrHideSorting(boolean show) {
        // mSortingTab is only built when there are multiple sorting targets, so it may be null.
        if (mSortingTab != null) {
            mSortingTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        // If the cast or read fails, the failure is logged and mTemplateType stays null, which is
        // what the pager adapter then receives.
        if (bundle != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to retrieve bundle");
            }

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");


        // The superclass builds the root view and navbar. This layout is inflated into its content
        // view, and both must exist before the sorting bar is anchored.
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);
        initializeSortingBar();

        mFragmentContainer = v.findViewById(R.id.horizontal_scroll_content);

        final FrameLayout mapContainer = v.findViewById(R.id.map_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        // The top margin equal to the navbar height pushes the map down so its top edge starts
        // below the navbar.
        params.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(params);

        mFloatingButtonContainer = v.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        final ViewPager pager = v.findViewById(R.id.multicat_pager);
        setPager(pager);

        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);

        // When the adapter reports a newly created page fragment, the navbar's scroll state for
        // that index is reset to 0. The observer is tied to the view lifecycle.
        mPagerAdapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), integer -> mNavbar.updateSubsectionScrolledY((Integer) integer, 0));

        // Reuses the params object already given to mapContainer. The map is one screen wide so it
        // fills the viewport after the slide.
        params.width = mDeviceWidth;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        mapContainer.setLayoutParams(params);
        mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The tag includes hashCode so map fragments of different pager fragment instances get
        // distinct tags.
        ft.add(mapContainer.getId(), mUsersListMapFragment, ("map" + hashCode()));
        ft.commit();


        // Runs after the adapter is attached; doFirstSelection then depends on both the pager and
        // mSortingsTargets being ready.
        initPagerBehaviour();
        doFirstSelection();
        return v;
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();

        // setOnPageChangeListener keeps a single listener, so any listener set the same way
        // earlier is replaced.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // setSelection updates mSortingName first, so the marker refresh that follows
                // reads the cache with the new page's key.
                UsersListPagerFragment.this.setSelection(position);
                UsersListPagerFragment.this.refreshMarkersOnMap();
            }
        });
    }


    private void refreshMarkersOnMap() {
        // If nothing has been cached for this key yet, the map fragment receives null.
        List itemsToAdd = (List) mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName));
        mUsersListMapFragment.refreshMapPoints(itemsToAdd);
    }

    /**
     * Normalizes the key: a null name becomes empty and index -1 becomes 0. So (-1, null) and (0,
     * null) both give "0".
     */
    private String getItemsKey(int subsectionIndex, String sortingName) {
        if (sortingName == null) {
            sortingName = "";
        }

        if (subsectionIndex == -1) {
            subsectionIndex = 0;
        }

        return sortingName + subsectionIndex;
    }


    private void doFirstSelection() {

        // Index 0 is the pager's starting page, so only a later subsection needs an explicit
        // selection.
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
            notifyChangeSubsection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1) {
            int sortingIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);

            // A nonzero default tab moves the pager, which fires onPageSelected. For tab 0 the
            // pager is already there and no page event comes, so the tab bar is selected directly.
            if (sortingIndex != 0) {
                getPager().setCurrentItem(sortingIndex, true);
            } else {
                mSortingTab.setSelection(sortingIndex);
            }
        }
    }


    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);
        // Only the bottom padding changes; it follows this section's inset value, and the other
        // sides keep their current padding.
        mFloatingButtonContainer.setPadding(mFloatingButtonContainer.getPaddingLeft(), mFloatingButtonContainer.getPaddingTop(), mFloatingButtonContainer.getPaddingRight(), InsetsManager.INSTANCE.getInsetValue(mSectionId));
    }


    /**
     * With sorting tabs, switching subsection resets to the default tab and rebuilds the adapter's
     * pages for the new subsection. Without tabs, the pager page is the subsection itself, and a
     * category stats event is sent.
     */
    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        mSubsectionIndex = subsectionIndex;
        mNavbar.updateSubsectionScrolledY(mNavbar.getCurrentSubsectionIndex(), 0);
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex, false);
        mNavbar.refreshNavbarState(0);

        if (mSortingsTargets.size() > 1) {

            int defaultTabIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(defaultTabIndex, true);
            // Set explicitly because setCurrentItem raises no page event when the pager is already
            // on the default tab.
            mSortingName = (String) mSortingsTargets.get(defaultTabIndex);
            mPagerAdapter.refreshPagerWithTabs(subsectionIndex);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            getPager().setCurrentItem(subsectionIndex, true);
            StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
        }
    }

    @Override
    public void setSelection(int position) {

        // Positions below 0 are ignored. With sorting tabs, positions at or past the tab count are
        // ignored too; with 3 targets, position 3 returns here. Without tabs, any nonnegative
        // position goes to the superclass.
        if (position < 0 || (mSortingsTargets.size() > 1 && !(mSortingsTargets.size() > position))) {
            return;
        }

        if (mSortingsTargets.size() > 1) {
            mSortingName = (String) mSortingsTargets.get(position);
            mSortingTab.setSelection(position);
            // The tab position is stored as the navbar's current subsection index, so navbar state
            // tracks the selected tab.
            mNavbar.setCurrentSubsecitonIndex(position);
            mNavbar.refreshNavbarState(0);
        } else {
            super.setSelection(position);
        }
    }


    @Override
    public void notifyChangeSorting(int tabIndex) {
        // Called from the sorting bar. Moving the pager then fires onPageSelected, which reselects
        // the tab and refreshes the map markers.
        mSortingName = (String) mSortingsTargets.get(tabIndex);
        mTabIndex = tabIndex;
        getPager().setCurrentItem(tabIndex, true);
        StatsManager.getInstance().trackEvent("sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, (String) mSortingsTargets.get(mTabIndex)));
    }


    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator recyclerViewIndicator, int position) {
        // The indicator's id is parsed with Integer.valueOf, so a non-numeric id throws
        // NumberFormatException.
        onFloatingButtonClick(view, Integer.valueOf(recyclerViewIndicator.getUIParamsId()));
    }

    /**
     * Search starts UsersSearchActivity with the section id and a lateral transition. Map/list
     * slides the container and flips the clicked view's selected state. The menu is closed
     * afterwards for every id, including ids matched by neither case.
     */
    private void onFloatingButtonClick(View view, int UIParamsId) {
        switch (UIParamsId) {
            case FAB_ID_SETTINGS_MAP_SEARCH:
                // On Search Click
                Intent searchActivityIntent = new Intent(getContext(), UsersSearchActivity.class);
                searchActivityIntent.putExtra("sectionId", mSectionId);
                getActivity().startActivity(searchActivityIntent);
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                break;
            case FAB_ID_SETTINGS_MAP_LIST:
                // On Map Click
                toggleMapAndList();
                // Flipping the selected state swaps the state-list icon between map and list, and
                // the content description follows the new state.
                view.setSelected(!view.isSelected());
                view.setContentDescription(view.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());
                break;
        }
        mFloatingButtonContainer.closeMenu();
    }


}
