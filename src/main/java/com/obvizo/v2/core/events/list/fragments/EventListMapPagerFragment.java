/*
 * Shows a pager of event list pages next to a mini-map, both inside one horizontal container, and
 * switches between them by scrolling that container by one screen width. The listener given to the
 * pager adapter receives each page's event list with its subsection index, stores it per
 * subsection and forwards it to the map fragment when that page is the one on screen. Page changes
 * redraw the markers from the stored lists. The map button animates the scroll between offset 0
 * (list) and the device width (map) and hides or shows the category selector. The listener and
 * page callbacks use the pager, container and map fragment that onCreateView sets up, so they need
 * it to have run first.
 */
package com.obvizo.v2.core.events.list.fragments;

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

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment qui gère le mode carte/liste et la vue pager de l'agenda
 *
 */
public class EventListMapPagerFragment extends SimpleNavbarPagerFragment {

    /**
     * Screen width in pixels. It is both the map container's width and the scroll offset at which
     * the map fills the view.
     */
    private int mDeviceWidth;
    private EventMapListFragment mEventMapListFragment;
    private LinearLayout mFragmentContainer;
    private ImageButton mMapButton;
    /**
     * Maps a subsection index (0 when there are no subsections) to the event list last reported
     * for it. refreshMarkersOnMap reads it when the page changes.
     */
    private SparseArray mMapsListItemsBySubsection = new SparseArray();
    private SettingsConstants.TemplateType mTemplateType;
    private static final String TAG = "EventListMapPagerFragment";

    /**
     * Every list is stored, but only the visible page's list is drawn at once. For example, with
     * page 0 on screen, a list from page 1 is only stored and is drawn later through
     * refreshMarkersOnMap(1) when page 1 is selected.
     */
    private MapsListListener mMapsListListener = new MapsListListener() {
        @Override
        public void refreshMapPlaces(ArrayList event, int modifiedSubsectionIndex) {
            // Sans sous-section (-1), les évènements sont stockés à l'index 0
            int storedIndex = modifiedSubsectionIndex == -1 ? 0 : modifiedSubsectionIndex;
            mMapsListItemsBySubsection.put(storedIndex, event);
            if (modifiedSubsectionIndex == -1 || getPager().getCurrentItem() == modifiedSubsectionIndex) {
                mEventMapListFragment.refreshEventPoints(event, modifiedSubsectionIndex);
            }
        }
    };

    /**
     * The template type goes into the arguments under "templateType", the same key recoverBundle
     * reads, and also straight into the field for immediate use.
     */
    public static EventListMapPagerFragment newInstance(String title, int position, SettingsConstants.TemplateType templateType) {
        EventListMapPagerFragment modePagerFragment = new EventListMapPagerFragment();
        Bundle args = modePagerFragment.createBundle(title, position);
        args.putSerializable("templateType", templateType);
        modePagerFragment.setArguments(args);
        modePagerFragment.mTemplateType = templateType;
        return modePagerFragment;
    }

    /**
     * Affiche les marqueurs d'évenements sur la mini-carte selon
     * la sous-section sélectionnée
     * @param idx index de sous-section
     */
    private void refreshMarkersOnMap(int idx) {
        // If no list has been stored for idx yet, SparseArray.get returns null and that null is
        // passed to the map fragment.
        mEventMapListFragment.refreshEventPoints((List) mMapsListItemsBySubsection.get(idx),idx);
    }

    /**
     * Défile la page pager jusqu'à la mini-carte
     */
    private void scrollToMapWithoutAnim() {
        // Jumps straight to the map offset, then hides the category selector 1200 ms later through
        // a posted Runnable.
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(false);
            }
        }, 1200);
    }

    /**
     * Montre ou cache le sélecteur de catégories selon le template de catégories
     * @param show montrer = true, sinon false
     */
    private void showOrHideCategorie(boolean show) {
        View cat;
        // Picks the selector view that matches the category template. Templates with no selector
        // return without changing anything.
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                cat = mCircleBand;
                break;
            case PAGER:
                cat = mViewPagerIndicatorDots;
                break;
            case DROPDOWN:
                cat = mCategorieDropdown;
                break;
            default:
                return;
        }

        cat.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Change le drawable bouton de la mini-carte
     */
    private void toggleButtonBackground() {
        int resId = R.drawable.byajaccio_list_icon;
        // This is called before toggleMapAndList, so it sees the scroll state from before the
        // toggle. A nonzero offset means the map is leaving and the map icon comes back. From
        // offset 0 the list icon is set, so the icon always shows where the next tap leads.
        if (mFragmentContainer.getScrollX() != 0) {
            resId = R.drawable.byajaccio_map_icon;
        }
        mMapButton.setImageResource(resId);
    }

    /**
     * Gestion de l'animation de défilement liste <-> carte
     */
    private void toggleMapAndList() {
        ScrollAnim scrollAnim;
        // Going from map to list. The category selector reappears only after the animation ends,
        // and only when the section has more than one subsection.
        if (mFragmentContainer.getScrollX() != 0) {
            scrollAnim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                scrollAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        } else {
            // Going from list to map. The selector is hidden at the start of the animation, not at
            // the end.
            scrollAnim = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
                showOrHideCategorie(false);
            }
        }

        // Both directions take 300 ms and slow down toward the end.
        scrollAnim.setDuration(300);
        scrollAnim.setInterpolator(new DecelerateInterpolator());
        scrollAnim.setStartOffset(0);
        mFragmentContainer.startAnimation(scrollAnim);
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // A page selection updates the selection and redraws the markers from that page's stored
        // list.
        this.getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelection(position);
                refreshMarkersOnMap(position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.event_list_map_pager_fragment, this.getContentView(), true);
        mFragmentContainer = (LinearLayout) view.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = (FrameLayout) view.findViewById(R.id.map_container);
        mMapButton = (ImageButton) view.findViewById(R.id.map_button);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        this.setPager( (ViewPager) view.findViewById(R.id.multicat_pager));
        GBFragmentStatePagerAdapter adapter = new EventListMapPagerAdapter(
                this.getChildFragmentManager(),
                mSectionId, mTemplateType,
                mMapsListListener
        );
        this.getPager().setAdapter(adapter);

        // Each index that the adapter reports for a created page is passed to the navbar with a
        // scroll value of 0.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });

        // Sizing the map container to the screen width means scrolling by mDeviceWidth shows
        // exactly the map.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        //Chargement de la carte
        // A map the child manager still holds in the container (view recreated, or state restored)
        // is reused, so no second map is added.
        EventMapListFragment heldMap = (EventMapListFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
        // A map fragment the child manager still holds in the container is reused, so recreating
        // the view never adds a second map.
        mEventMapListFragment = heldMap != null ? heldMap : new EventMapListFragment(mSectionId);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (heldMap == null) {
            transaction.add(mapContainer.getId(), mEventMapListFragment, "map" + hashCode());
        }
        transaction.commit();

        //Gestion du bouton carte
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
            // When the list should not come first, the page opens on the map and the button is
            // hidden, so there is no way back to the list.
            if (! Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
                //Positionne sur la carte si la liste ne doit pas s'afficher en premier
                scrollToMapWithoutAnim();
                mMapButton.setVisibility(View.GONE);
            }

            // The map icon matches the list being shown at offset 0, since the icon shows where
            // the next tap leads.
            mMapButton.setImageResource(R.drawable.byajaccio_map_icon);
            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleButtonBackground();
                    toggleMapAndList();
                }
            });

        } else {
            scrollToMapWithoutAnim();
        }

        // Runs after the pager and its adapter are set, because it attaches its page listener to
        // that pager.
        initPagerBehaviour();

        return view;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        if (savedInstanceState != null) {
            // A failed read or cast is only logged, and mTemplateType keeps its current value.
            try {
                mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    /**
     * Animates by calling scrollTo on the container for each frame instead of transforming the
     * view itself.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX) {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int distance = (mTargetedX - mInitialX);
            // Linear position from the interpolated time. For example, from 0 to 1080 at
            // interpolatedTime 0.5, the container scrolls to 540.
            int toScrollX = (int) (mInitialX + (distance * interpolatedTime));
            mFragmentContainer.scrollTo(toScrollX, 0);
        }
    }

    /**
     * Called with a page's remaining events and its subsection index, or -1 when the section has
     * no subsections.
     */
    public interface MapsListListener {
        void refreshMapPlaces(ArrayList event, int modifiedSubsectionIndex);
    }
}
