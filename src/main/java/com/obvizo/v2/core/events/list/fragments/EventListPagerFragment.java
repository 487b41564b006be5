/*
 * Shows a pager of event subsections beside an optional map, inside a horizontal container that a
 * floating button scrolls between the list and the map. The adapter reports map items per
 * subsection through the listener. Items are cached by subsection index and passed to the map
 * fragment when that subsection is on screen, and the cache is read again when the user turns to
 * another page. A button click animates the scroll, switches the navbar, flips the button's
 * selected icon, and locks the button until the animation listener unlocks it. The listener also
 * hides or shows the category widgets when the section has more than one subsection. The map
 * container, button and map fragment exist only when the section enables the map.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class EventListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = "EventListPagerFragment";
    /**
     * Holds the latest map items for each subsection index, keyed by that index, so a page change
     * can redraw its markers without asking the adapter again.
     */
    private SparseArray mMapsListItemsBySubsection = new SparseArray();
    @SuppressWarnings("FieldCanBeLocal")
    private EventListPagerAdapter.MapsListListener mMapsListListener = new EventListPagerAdapter.MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList mapItems, int subsectionIndex) {
            // items for index -1 are stored under the first subsection
            int storedIndex = subsectionIndex == -1 ? 0 : subsectionIndex;
            mMapsListItemsBySubsection.put(storedIndex, mapItems);
            // Items are drawn at once only for index -1 or for the page on screen; otherwise they
            // wait in the cache. For example, with page 2 showing, items for subsection 1 are only
            // stored, and are drawn when page 1 is selected.
            if ((subsectionIndex == -1)
                    || (getPager().getCurrentItem() == subsectionIndex)) {
                mMapListFragment.refreshEventPoints(mapItems, subsectionIndex);
            }
        }
    };

    /*************************************/
    /*       *****  UI items   *****     */
    /*************************************/

    private final static int MAP_ANIM_DURATION = 300;
    /**
     * Selected state means the map is showing and the list icon is displayed; unselected shows the
     * map icon.
     */
    private ImageView mFloatingMapButton;
    private LinearLayout mFragmentContainer;
    private EventMapListFragment mMapListFragment;
    /**
     * Serves both as the width of the map container and as the scroll target, so scrolling by
     * exactly this amount reveals the whole map.
     */
    private int mDeviceWidth;
    /**
     * When true, the animation listener hides the category widgets on the way to the map and
     * restores them on the way back.
     */
    private boolean mHasSeveralCategories;
    private EventListPagerAdapter adapter;
    /**
     * True while a scroll animation runs, so clicks in that time are ignored; the animation
     * listener clears it at the end.
     */
    private boolean mLockButtonState;
    /**
     * Read from the arguments in recoverBundle and handed to the adapter in onCreateView.
     */
    private SettingsConstants.TemplateType mTemplateType;

    /*************************************/
    /*       *****  Life cycle   *****   */
    /*************************************/

    public static EventListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        EventListPagerFragment fragment = new EventListPagerFragment();
        Bundle arguments = fragment.createBundle(sectionId, subsectionIndex);

        // Stored under the same key that recoverBundle reads.
        arguments.putSerializable("templateType", templateType);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is attached to the content view supplied by the superclass, so the pager and
        // container lookups below search the whole root.
        inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);

        // get the ViewPager instance
        setPager((ViewPager) rootView.findViewById(R.id.multicat_pager));

        /* Container scrolled horizontally between the list and the map */
        mFragmentContainer = (LinearLayout) rootView.findViewById(R.id.horizontal_scroll_content);

        // get screen size for the originDim of the scroll
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        /************ Pager Adapter setup *******************/
        adapter = new EventListPagerAdapter(getChildFragmentManager(),
                mSectionId,
                mTemplateType,
                mMapsListListener);
        // Whenever the adapter reports that it created the fragment for a subsection, that
        // subsection's navbar scroll offset is reset to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer subsectionIndex) {
                mNavbar.updateSubsectionScrolledY(subsectionIndex, 0);
            }
        });
        // The adapter is set before initPagerBehaviour installs the page listener.
        getPager().setAdapter(adapter);
        initPagerBehaviour();

        mHasSeveralCategories = (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1);

        /************* MapList Frame setup ******************/
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId, false)) {
            initMapContainer((FrameLayout) rootView.findViewById(R.id.map_container));

            mFloatingMapButton = (ImageView) rootView.findViewById(R.id.map_button);
            mFloatingMapButton.setContentDescription(Languages.getAccessibilityEventMapButton());

            customizeMapFloatingButton(mFloatingMapButton);

            mFloatingMapButton.setVisibility(View.VISIBLE);
            mFloatingMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mLockButtonState) {
                        Animation mapAnimation;
                        boolean scrollingToMap;
                        // A scroll of 0 means the list is showing. With a width of 1080, going to
                        // the map animates from 0 to 1080, and coming back animates from the
                        // current scroll (1080) to 0.
                        if (mFragmentContainer.getScrollX() == 0) {
                            // scroll from list to map
                            scrollingToMap = true;
                            mapAnimation = new ScrollAnim(0, mDeviceWidth);
                            mNavbar.setVisibility(View.GONE);
                            mNavbar.setIsVisible(false);
                        } else {
                            // scroll from map to list
                            scrollingToMap = false;
                            mapAnimation = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
                            mNavbar.setVisibility(View.VISIBLE);
                            mNavbar.setIsVisible(true);
                        }
                        mapAnimation.setDuration(MAP_ANIM_DURATION);
                        mapAnimation.setInterpolator(new DecelerateInterpolator());
                        mapAnimation.setStartOffset(0);
                        mapAnimation.setAnimationListener(new MapButtonAnimationListener(scrollingToMap));

                        mFragmentContainer.startAnimation(mapAnimation);

                        //update the floating button drawable
                        mFloatingMapButton.setSelected(!mFloatingMapButton.isSelected());
                        mFloatingMapButton.setContentDescription((mFloatingMapButton.isSelected() ? Languages.getAccessibilityEventListButton() : Languages.getAccessibilityEventMapButton()));

                        // Set after the animation starts;
                        // MapButtonAnimationListener.onAnimationEnd sets it back to false.
                        mLockButtonState = true;
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        if (mFloatingMapButton != null) {
            int margin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
            // The bottom margin is the normal margin plus the current inset; for example 16 px
            // plus a 48 px inset gives 64 px.
            margin += InsetsManager.INSTANCE.getInsetValue(getInsetsId());

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFloatingMapButton.getLayoutParams();
            params.bottomMargin = margin;
            mFloatingMapButton.setLayoutParams(params);
        }
    }


    @Override
    protected void recoverBundle(Bundle safeBundle) {
        super.recoverBundle(safeBundle);
        if (safeBundle != null) {
            // If the stored value is not a TemplateType, the failure is logged and mTemplateType
            // keeps its previous value.
            try {
                mTemplateType = (SettingsConstants.TemplateType) safeBundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    private void customizeMapFloatingButton(ImageView button) {
        // Background
        GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        Drawable drawable;
        // An enabled gradient supplies its own oval; otherwise a plain oval is filled with the
        // section's button color.
        if(gradient.isEnabled()) {
            drawable = gradient.generateOvalDrawable();
        } else {
            ShapeDrawable color = new ShapeDrawable();
            color.setShape(new OvalShape());
            color.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
            drawable = color;
        }
        button.setBackground(drawable);

        // Icon
        GBIcon listIcon = new GBIcon("list", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        GBIcon mapIcon = new GBIcon("map_button", Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));

        // A state list uses the first entry that matches, so the selected entry must come before
        // the empty-state entry, which matches every state.
        StateListDrawable iconDrawable = new StateListDrawable();
        iconDrawable.addState(new int[]{android.R.attr.state_selected},
                new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(listIcon)));
        iconDrawable.addState(new int[]{},
                new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(mapIcon)));

        button.setImageDrawable(iconDrawable);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // This replaces any page listener already on the pager.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
                if (mMapListFragment != null) {
                    // Draws the cached items for the newly selected page.
                    refreshMarkersOnMap(position);
                }
            }
        });
    }

    private void initMapContainer(FrameLayout mapContainer) {
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A map the child manager still holds in the container (view recreated, or state restored)
        // is reused, so no second map is added.
        EventMapListFragment heldMap = (EventMapListFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
        // A map that the child fragment manager still holds for this container is reused, so only
        // a new one is added below.
        mMapListFragment = heldMap != null ? heldMap : new EventMapListFragment(mSectionId);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (heldMap == null) {
            // The tag includes this fragment's hash code.
            ft.add(mapContainer.getId(), mMapListFragment, "map" + this.hashCode());
        }
        ft.commit();
    }

    /*************************************/
    /*       *****  Utils  *****         */
    /*************************************/

    private void refreshMarkersOnMap(int position) {
        // Returns null when no items are cached for the position; refreshEventPoints then returns
        // without touching the map.
        List itemMapContent = (List) mMapsListItemsBySubsection.get(position);
        mMapListFragment.refreshEventPoints(itemMapContent, position);
    }

    private void showOrHideCategorie(boolean show) {
        // Only the widget that matches the superclass's category template is shown or hidden; any
        // other template value does nothing.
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

    
    /*************************************/
    /*       *****  Inner classes  *****     */
    /*************************************/
    private class MapButtonAnimationListener implements Animation.AnimationListener {

        /**
         * Direction of the animation this listener follows, fixed when the click builds it.
         */
        boolean scrollingToMap;

        public MapButtonAnimationListener(boolean scrollingToMap) {
            this.scrollingToMap = scrollingToMap;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //If we scrolled to list: the categories should appear again
            if (!scrollingToMap) {
                if (mHasSeveralCategories) {
                    showOrHideCategorie(true);
                }
            }
            // Unlocks the button for the next click, whichever direction finished.
            mLockButtonState = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            //If we scroll to the map: the categories should not be visible
            if (scrollingToMap) {
                // The categories are hidden as soon as the scroll toward the map starts.
                if (mHasSeveralCategories) {
                    showOrHideCategorie(false);
                }
            }
        }
    }

    /*
     * Animating the horizontal scroll to switch between the list and the map
     */
    private class ScrollAnim extends Animation {
        private int mInitialX = 0;
        private int mTargetedX = 0;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend between the two positions. With 0 to 1080 and an interpolated time of
            // 0.5 the container sits at 540. The decelerate interpolator makes that time run ahead
            // of elapsed time early on.
            int scrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(scrollX, 0);
        }
    }
}
