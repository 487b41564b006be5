/*
 * Shows one Google map for a section, under a collapsed navbar and framed by four border views
 * whose colour comes from Settings. onCreateView pads the content by the section margins, inflates
 * the layout, tints the map container and hosts the map in it through addMap. As a sliding pane
 * listener, the fragment swaps a progress bar with the map container. While the panel slides or
 * stays open, the progress bar shows and the container is hidden. When the panel closes, the map
 * shows again.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * This class allows to display a simple Google Map as Fragment for the Map fragment.
 */


public class MapSingleFragment extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener{

    /**
     * Assigned in onCreateView, like borderContainer; the panel callbacks below dereference both,
     * so they expect the view to exist already.
     */
    private ProgressBar mapProgress;
    private RelativeLayout borderContainer;

    /**
     * Hosts a new SupportMapFragment inside mapHolder through the child fragment manager, so the
     * map's lifecycle follows this fragment's lifecycle. None is added while the child fragment
     * manager already holds a map in mapHolder (view recreated, or state restored).
     */
    private void addMap(RelativeLayout mapHolder){
        if(getChildFragmentManager().findFragmentById(mapHolder.getId()) != null) return;
        SupportMapFragment map = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The transaction places the map by the holder's layout id. The tag is derived from this
        // fragment's hashCode.
        fragmentTransaction.add(mapHolder.getId(), map, "map"+hashCode());
        // commit() schedules the transaction instead of running it at once, so the map view is
        // attached after onCreateView has returned.
        fragmentTransaction.commit();
    }

    /**
     * The subsection index is fixed at -1, so only the section id picks the Settings values read
     * in onCreateView.
     */
    public static MapSingleFragment newInstance(String sectionId) {
        MapSingleFragment f = new MapSingleFragment();
        f.createBundle(sectionId, -1);
        return f;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Returning true keeps the navbar collapsed for this screen.
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);

        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The navbar height is added to the top margin so the map starts below the navbar; for
        // example, a margin of 10 with a navbar of 56 gives a top padding of 66.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        getContentView().setPadding(left, top, right, bottom);

        // With a non-null root, inflate attaches map_fragment inside the content view, so the
        // lookups below search from the root returned by super.
        inflater.inflate(R.layout.map_fragment, getContentView());

        mapProgress = map.findViewById(R.id.map_progress);

        borderContainer = map.findViewById(R.id.border_container);
        // The container's background is the section list colour combined with the section list
        // opacity.
        borderContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));
        // The map needs its holder view to exist, so it is added only after the container has been
        // found.
        addMap(borderContainer);

        int border = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        map.findViewById(R.id.cell_border_top).setBackgroundColor(border);
        map.findViewById(R.id.cell_border_left).setBackgroundColor(border);
        map.findViewById(R.id.cell_border_right).setBackgroundColor(border);
        map.findViewById(R.id.cell_border_bottom).setBackgroundColor(border);

        // Under either swipe root browsing activity, the progress bar starts visible, as during a
        // slide. Any other host shows the map at once.
        if(getActivity() instanceof SwipeRootBrowsingActivity || getActivity() instanceof LittleSwipeRootBrowsingActivity)
            mapProgress.setVisibility(View.VISIBLE);
        else{
            mapProgress.setVisibility(View.INVISIBLE);
            borderContainer.setVisibility(View.VISIBLE);
        }

        return map;
    }

    @Override
    public void onPanelClosed(View panel) {
        // A closed panel ends the animation with opened set to false, which brings the map back.
        onSwipeAnimationEnd(false);
    }

    @Override
    public void onPanelOpened(View panel) {
        onSwipeAnimationEnd(true);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Every slide step hides the map and shows the progress bar; the offset is not read.
        onSwipeAnimationStart(false);
    }

    /**
     * When opened is true, the progress bar shows and the map container is hidden; when it is
     * false, the reverse happens.
     */
    public void onSwipeAnimationEnd(boolean opened){
        mapProgress.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
        borderContainer.setVisibility(opened ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the progress bar and hides the map container for any value of opened.
     */
    public void onSwipeAnimationStart(boolean opened){
        mapProgress.setVisibility(View.VISIBLE);
        borderContainer.setVisibility(View.INVISIBLE);
    }

}
