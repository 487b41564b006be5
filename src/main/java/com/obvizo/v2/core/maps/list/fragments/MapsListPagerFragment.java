/*
 * Shows a section as two side-by-side panes: a pager of list pages from MapsListPagerAdapter and a
 * child MapListFragment map. A floating button switches between them by scrolling
 * mFragmentContainer by one screen width. List pages report their items through mMapsListListener,
 * which caches them per page and pushes the current page's items to the map and, when the slider
 * setting is on, to MapSliderView. Page changes replay that cache through refreshMarkersOnMap. The
 * refresh button asks DataManager for items near the map's displayed location; the answer comes
 * back here as an ItemsListener and is forwarded to the current list page. The bottom margins of
 * the button and slider, and the map's bottom padding, are recomputed from insets and slider
 * visibility.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

import kotlin.Unit;

public class MapsListPagerFragment extends SimpleNavbarPagerFragment implements IDataManager.ItemsListener {

    private static final String TAG = "MapsListPagerFragment";

    private LinearLayout mFragmentContainer;
    private ImageButton mMapButton;
    private GBButtonIcon mRefreshMapButton;
    private MapListFragment mMapListFragment;
    /**
     * Screen width in pixels, read in onCreateView. It is both the map pane's width and the map
     * pane's scroll offset: scrollX 0 shows the list and scrollX mDeviceWidth shows the map.
     */
    private int mDeviceWidth;
    private MapSliderView mMapSliderView;
    private GBFragmentStatePagerAdapter adapter;
    /**
     * Passed to the adapter when it is created; recoverBundle reads it from the "templateType"
     * key, the same key newInstance writes.
     */
    private SettingsConstants.TemplateType mTemplateType;
    // Store items when recovered from each pager fragment/subsection
    private SparseArray<ArrayList> mMapsListItemsBySubsection = new SparseArray<>();
    // Set when items come back from a map refresh, cleared on the next map update
    private boolean mIsMapRefresh = false;

    /**
     * Caches every page's items, but only updates the map and slider for the page on screen, or
     * for the single page (-1) shown when there are no categories. Items from off-screen pages
     * wait in the cache until onPageSelected replays them.
     */
    private MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList pListItems, int pSubSectionIndex) {
            // -1 is the case of section displayed when there is no categories
            int storedIndex = pSubSectionIndex == -1 ? 0 : pSubSectionIndex;
            mMapsListItemsBySubsection.put(storedIndex, pListItems);
            if(pSubSectionIndex == -1 || getPager().getCurrentItem() == pSubSectionIndex) {
                // The last argument is false only when this report follows an itemsRetrieved call
                // from the refresh button.
                mMapListFragment.refreshMapPoints(pListItems, pSubSectionIndex, !mIsMapRefresh);
                if(Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
                    mMapSliderView.addList(pListItems);
                    mMapSliderView.dismiss();
                }
            }
            // Cleared on every call, even for an off-screen page, so the flag covers only the
            // first report after a refresh.
            mIsMapRefresh = false;
        }
    };

    public static MapsListPagerFragment newInstance(String id, int idRes, SettingsConstants.TemplateType templateType) {
        MapsListPagerFragment frag = new MapsListPagerFragment();
        // createBundle comes from the superclass and fills the id arguments; the template type is
        // added beside them.
        Bundle args = frag.createBundle(id, idRes);

        args.putSerializable("templateType", templateType);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        // The layout is inflated into the superclass's content view, which sits inside ret, so the
        // lookups on ret below find its children.
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(), true);
        mFragmentContainer = (LinearLayout) ret.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) ret.findViewById(R.id.map_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        // Pushes the map pane below the navbar by the navbar's height.
        params.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(params);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        setPager((ViewPager)ret.findViewById(R.id.multicat_pager));
        // The adapter field outlives the view, so a recreated view reattaches the same adapter and
        // listener instead of building new pages.
        if (adapter == null) {
            adapter = new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        }
        getPager().setAdapter(adapter);
        // Bound to the view lifecycle, so the observer is dropped with the view. Each page index
        // the adapter reports resets that page's navbar scroll offset to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer page) {
                mNavbar.updateSubsectionScrolledY(page, 0);
            }
        });
        // New params fix the map pane to exactly one screen width, so scrolling by mDeviceWidth
        // lands exactly on it. The top margin is copied because new params would otherwise lose
        // it.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        frameParams.topMargin = params.topMargin;
        mapContainer.setLayoutParams(frameParams);
        // A map the child manager still holds in the container (view recreated, or state restored)
        // is reused, so the settings below act on the map shown and no second map is added.
        MapListFragment heldMap = (MapListFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
        mMapListFragment = heldMap != null ? heldMap : new MapListFragment(mSectionId);
        mMapListFragment.disableInsetsManagment();

        // With the slider on, marker taps drive the slider instead of info windows. A position of
        // -1 dismisses the slider; any other position selects that slider item.
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            mMapListFragment.setInfoWindowEnabled(false);
            mMapListFragment.setOnMapMarkerClickedListener(new MapListFragment.OnMapMarkerClicked() {
                @Override
                public void onMarkerClick(int position) {
                    if(position == -1) {
                        mMapSliderView.dismiss();
                    } else {
                        mMapSliderView.selectItem(position, true);
                    }
                }
            });
        }

        // The map is added only when it is new. Committing an empty transaction when the held map
        // is reused does nothing.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (heldMap == null) {
            fragmentTransaction.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
        }
        fragmentTransaction.commit();

        // The marker listener above reads this field only when a marker is tapped, which happens
        // after this assignment.
        mMapSliderView = (MapSliderView)ret.findViewById(R.id.map_slider_view);
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            mMapSliderView.initUI(mSectionId);
            // Selecting a slider card selects the matching marker, the reverse of the marker
            // listener above.
            mMapSliderView.setOnItemSelected((index)-> {
                mMapListFragment.selectMarker((Integer) index);
                return Unit.INSTANCE;
            });
            // mMapButton is assigned below, but this callback runs only when the slider's
            // visibility changes, after onCreateView has set it.
            mMapSliderView.setOnSliderVisibility((state) -> {
                boolean isVisible = (Boolean)state;
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) mMapButton.getLayoutParams();
                // Visible slider: slider height + 15dp + normal margin + inset; hidden slider:
                // normal margin + inset. For example, with a 16px margin, 48px inset, 120px slider
                // and 15dp = 45px, the visible case gives 229.
                params1.bottomMargin =  ((isVisible) ? (getResources().getDimensionPixelSize(R.dimen.maps_slider_height) + UiUtils.convertDpToPixel(15.0f) + getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins)) :
                        (getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins)))
                        + InsetsManager.INSTANCE.getInsetValue(mSectionId);

                mMapButton.setLayoutParams(params1);
                // Map padding is the button's margin plus the button's size plus common padding,
                // so the map's padded area stays above the button.
                mMapListFragment.setMapPaddingBottom(params1.bottomMargin + getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources().getDimensionPixelOffset(R.dimen.common_padding));
                return Unit.INSTANCE;
            });
        }
        mMapButton = (ImageButton) ret.findViewById(R.id.map_button);
        mRefreshMapButton = ret.findViewById(R.id.refresh_map_button);
        // Styled whatever the display-list setting is, since the refresh button can also appear in
        // map-only mode.
        customizeRefreshFloatingButton(mRefreshMapButton);
        mRefreshMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden until the request answers; itemsRetrieved and itemsNotRetrieved show it
                // again only while the map is on screen.
                mRefreshMapButton.setVisibility(View.GONE);
                DataManager.instance().getItemsByGeolocWithLocation(MapsListPagerFragment.this,
                        mSectionId, mSubsectionIndex, mMapListFragment.getDisplayedLocation());
            }
        });
        // With the list enabled the button toggles list and map; otherwise the else branch jumps
        // straight to the map, and the button is never styled or given a click handler.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            customizeFloatingButton(mMapButton);
            mMapButton.setVisibility(View.VISIBLE);
            boolean gbsettingsSectionsDisplaylistfirst = Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId);
            // If the map comes first, scroll to map position without animation
            if (!gbsettingsSectionsDisplaylistfirst) {
                scrollToMapWithoutAnim();
                // Selected means the map is on screen, which draws the list icon through the state
                // list set up in customizeFloatingButton.
                mMapButton.setSelected(true);
                if (Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId)) {
                    mRefreshMapButton.setVisibility(View.VISIBLE);
                }
            }
            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled until onAnimationEnd re-enables it, so taps during the 300 ms
                    // scroll cannot start a second animation.
                    v.setEnabled(false);
                    toggleMapAndList();
                    // The selection is flipped after the animation starts; the description and
                    // slider code below read the new state.
                    v.setSelected(!v.isSelected());
                    // Update action title for accessibility
                    v.setContentDescription((v.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton()));
                    if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
                        if (!v.isSelected()) {
                            mMapSliderView.dismiss();
                        } else {
                            // Back on the map, the slider reopens only if a marker is still
                            // selected.
                            if (mMapListFragment.hasPointSelected()) {
                                mMapSliderView.display();
                            }
                        }
                    }
                }
            });
            // Initial accessibility title setting
            mMapButton.setContentDescription((gbsettingsSectionsDisplaylistfirst ? Languages.getAccessibilityMapMapButton() : Languages.getAccessibilityMapListButton()));
        }
        else {
            // Map-only mode: the list pane is never reachable because no toggle handler is set.
            scrollToMapWithoutAnim();
        }
        initPagerBehaviour();
        return ret;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState insets) {
        super.onScreenStateChanged(insets);

        // Uses the same margin formula as the slider visibility callback in onCreateView. Here
        // "slider visible" means the slider's RecyclerView is visible and the map is on screen.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMapButton.getLayoutParams();

        int bottomMargin =
                getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins)
                        + InsetsManager.INSTANCE.getInsetValue(mSectionId);

        if (mMapSliderView.getRecyclerView().getVisibility() == View.VISIBLE && mMapButton.isSelected()) {
            bottomMargin += getResources().getDimensionPixelSize(R.dimen.maps_slider_height) + UiUtils.convertDpToPixel(15.0f);
        }

        params.bottomMargin = bottomMargin;

        mMapButton.setLayoutParams(params);
        mMapListFragment.setMapPaddingBottom(bottomMargin + getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources().getDimensionPixelOffset(R.dimen.common_padding));
        if (Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            // The slider itself sits 15dp plus the inset above the bottom, independent of the
            // button's margin.
            bottomMargin = UiUtils.convertDpToPixel(15.0f) + InsetsManager.INSTANCE.getInsetValue(mSectionId);

            ViewGroup.MarginLayoutParams mapParams = (ViewGroup.MarginLayoutParams)mMapSliderView.getLayoutParams();

            mapParams.bottomMargin = bottomMargin;

            mMapSliderView.setLayoutParams(mapParams);
        }

    }

    /**
     * Shows on the map the items stored for the given page
     */
    private void refreshMarkersOnMap(int pageNumber) {
        // A page that has not reported yet maps to null here and is passed to the map as null.
        // Items from the no-category case were stored under index 0.
        mMapListFragment.refreshMapPoints(mMapsListItemsBySubsection.get(pageNumber), pageNumber);
        if(Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)) {
            // The slider is emptied of its selection first and refilled only when the page has
            // cached items.
            mMapSliderView.dismiss();
            if (mMapsListItemsBySubsection.get(pageNumber) != null) {
                mMapSliderView.addList(mMapsListItemsBySubsection.get(pageNumber));
            }
        }
    }

    /**
     * This method customizes the design of floating button according to the section's settings
     * @param button The button to be customized
     */
    private void customizeFloatingButton(ImageButton button) {
        GBSettingsGradient backgroundColorGb = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        Drawable buttonDrawable;
        // Uses the gradient oval when the gradient setting is enabled, otherwise a flat oval in
        // the plain background color.
        if (backgroundColorGb.isEnabled()) {
            buttonDrawable = backgroundColorGb.generateOvalDrawable();
        } else {
            ShapeDrawable mDrawable = new ShapeDrawable();
            mDrawable.setShape(new OvalShape());
            mDrawable.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
            buttonDrawable = mDrawable;
        }
        button.setBackground(buttonDrawable);

        GBIcon listIcon = new GBIcon("list", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        GBIcon mapIcon = new GBIcon("map_button", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));

        // StateListDrawable uses the first matching entry, and the empty state set matches every
        // state. It must therefore be added after the selected entry, or the list icon would never
        // show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(
                new int[]{ android.R.attr.state_selected },
                        new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(listIcon))
        );
        stateListDrawable.addState(
                new int[]{  },
                    new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(mapIcon))
        );
        button.setImageDrawable(stateListDrawable);
    }

    /**
     * This method customizes the design of the refresh button according to the section's settings
     * @param button The button to be customized
     */
    private void customizeRefreshFloatingButton(GBButtonIcon button) {
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_padding);
        GBSettingsGradient backgroundColorGb = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        Drawable buttonDrawable = UiUtils.createStyledBackground(getContext(), Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId),
                backgroundColorGb, true, SettingsConstants.ButtonStyle.ROUNDED_NORMAL);
        button.setBackground(buttonDrawable);
        button.getTextView().setTextColor(Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        button.getTextView().setText(Languages.getMapRefreshButton());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
        // The margin is added to, not set, so it relies on the fresh params each inflation gives
        // the button.
        params.topMargin += mUnderNavbarHeight;
        button.setLayoutParams(params);
        button.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    private void scrollToMapWithoutAnim() {
        // Jumps straight to the map pane. The categories reappear 1200 ms later on the calling
        // thread's looper.
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        // Show the categories again after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(true);
            }
        }, 1200);
    }

    private void toggleMapAndList() {
        Animation a;
        // A nonzero scrollX means the map is on screen, so the animation returns to the list. From
        // the list it scrolls out to mDeviceWidth, hiding the categories first when there is more
        // than one subsection.
        if (mFragmentContainer.getScrollX() != 0) {
            a = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
        } else {
            a = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                showOrHideCategorie(false);
            }
        }
        a.setDuration(300);
        a.setInterpolator(new DecelerateInterpolator());
        a.setStartOffset(0);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mRefreshMapButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMapButton.setEnabled(true);
                // Ending on the map restores the categories hidden before the scroll started;
                // ending on the list leaves them as they were.
                if (mFragmentContainer.getScrollX() != 0) {
                    if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                        showOrHideCategorie(true);
                    }
                }
                // The refresh button shows only on the map and only when the section enables it.
                mRefreshMapButton.setVisibility((Settings.getGbsettingsSectionsMapRefreshButtonEnabled(mSectionId) && mMapButton.isSelected()) ? View.VISIBLE : View.GONE);
            }
        });
        mFragmentContainer.startAnimation(a);
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure the refresh button returns, so the user can retry from the map.
        if(mMapButton.isSelected()) {
            mRefreshMapButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer pContainer) {
        // Set before forwarding, so a refreshMapPlaces call that follows these items passes false
        // to the map.
        mIsMapRefresh = true;
        // Items reach the page at mSubsectionIndex only if it is a SimpleMulticatListFragment;
        // otherwise they are not used here.
        if(adapter.getItem(mSubsectionIndex) instanceof SimpleMulticatListFragment) {
            ((SimpleMulticatListFragment)adapter.getItem(mSubsectionIndex)).itemsRetrieved(pContainer);
        }
        if(mMapButton.isSelected()) {
            mRefreshMapButton.setVisibility(View.VISIBLE);
        }
    }

    private void showOrHideCategorie(boolean isVisible) {
        GBLog.d(TAG, "on showOrHideCategorie: " + isVisible);
        View categories;
        // Picks the category view that matches the navbar's template. Any other template has
        // nothing to toggle and returns.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                categories = mCircleBand;
                break;
            case PAGER:
                categories = mViewPagerIndicatorDots;
                break;
            case DROPDOWN:
                categories = mCategorieDropdown;
                break;
            default:
                return;
        }
        categories.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private class ScrollAnim extends Animation {

        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear step between the two scroll positions; the decelerating interpolator shapes
            // the timing. For example, 0 to 1080 at interpolatedTime 0.5 scrolls to 540.
            int newX = (int) (mInitialX + (float) (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newX, 0);
        }
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // setOnPageChangeListener holds a single listener, so this replaces one set the same way.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The navbar selection is synced before the map is refreshed with that page's
                // cached items.
                setSelection(position);
                refreshMarkersOnMap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // If the stored value cannot be read or cast, the failure is logged and mTemplateType
        // keeps its previous value.
        if (savedInstanceState != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }
}
