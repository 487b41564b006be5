/*
 * Layers a full-screen map over the search result list and adds a round floating button that
 * slides the map in and out. The map is a child SearchMapFragment inside a RelativeLayout
 * container. The map counts as shown when the container's vertical scroll offset is 0, and as
 * hidden when the container is scrolled by minus the screen height. Each response handled by the
 * parent is also passed to the map as an accumulated point list. Tapping a marker's info window
 * opens the same detail screen a list tap opens.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBSearchResponseData;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class SearchMapResultFragment extends SearchResultFragment
{
    /**
     * Read in onCreate, before onCreateView first hides the map. Hiding scrolls the container by
     * minus this height.
     */
    private int mDeviceHeight;

    private ViewGroup mFragmentLayout;
    private RelativeLayout mMapContainer;

    private ImageButton mImageButton;

    private static final String TAG_MAP_FRAGENT = SearchResultFragment.class.getName() + "MapFragment";

    private SearchMapFragment searchMapFragment;
    /**
     * Points given to the map. The list is replaced on a new search and extended on each load-more
     * page, so the map shows every loaded result. It stays null until the first non-empty
     * response.
     */
    private ArrayList mapPoints;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDeviceHeight = UiUtils.getScreenHeight(getContext());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Built only once and then reused. The parent layout has to exist before the map container
        // and the button can be added on top of it.
        if (mFragmentLayout == null)
        {
            mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mMapContainer = new RelativeLayout(getContext());
            mMapContainer.setId(R.id.map_container);
            // Added after the parent's children, so the map draws above the list. getLayoutParams
            // returns the default params only once the view has been added.
            mFragmentLayout.addView(mMapContainer);

            ViewGroup.LayoutParams mapContainerLayoutParams = mMapContainer.getLayoutParams();
            mapContainerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mapContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            mMapContainer.setLayoutParams(mapContainerLayoutParams);

            // Committed into the container by its id through the child fragment manager, so the
            // map fragment is tied to this fragment.
            searchMapFragment = new SearchMapFragment(mSectionId);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(mMapContainer.getId(), searchMapFragment, TAG_MAP_FRAGENT);
            fragmentTransaction.commit();

            mImageButton = new ImageButton(getContext());
            mFragmentLayout.addView(mImageButton);

            // The cast relies on the parent's root being a RelativeLayout, which gives the new
            // button RelativeLayout params when it is added.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageButton.getLayoutParams();
            // Square button at the standard floating size, pinned to the bottom-right corner.
            // onScreenStateChanged later raises the bottom margin by the inset.
            layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_size);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.rightMargin = layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);

            mImageButton.setLayoutParams(layoutParams);

            int padding = UiUtils.convertDpToPixel(10);
            mImageButton.setPadding(padding, padding, padding, padding);
            mImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            mImageButton.setVisibility(View.GONE);

            mImageButton.setContentDescription(Languages.getAccessibilityMapListButton());

            // scrollY is still 0 here, so this call scrolls the map off without animation. It also
            // leaves the button unselected and replaces the description set above with the
            // map-button one.
            changeMapVisibility(false, false);

            customizeFloatingButton(mImageButton);

            mImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    toggleMapVisibility();
                }
            });

            // An info-window tap is mapped back to its list position through the keeper stored for
            // that marker. Markers that have no keeper are ignored.
            searchMapFragment.setClickOnMarker(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker)
                {
                    GBMapMarkerKeeper keeper = (GBMapMarkerKeeper) searchMapFragment.getCurrentMarkers().get(marker);
                    if(keeper != null)
                    {
                        dispatchClickOnMarker(keeper.getItemPositionInList());
                    }
                }
            });
        }
        return mFragmentLayout;
    }



    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) mImageButton.getLayoutParams());
        // Inset plus the standard margin. For example, an inset of 48 px and a margin of 16 px
        // give 64 px.
        layoutParams.bottomMargin = InsetsManager.INSTANCE.getInsetValue(mSectionId) +  getResources().getDimensionPixelSize(R.dimen.floating_button_normal_margins);
        mImageButton.setLayoutParams(layoutParams);
    }

    /**
     * Works like the parent's onItemClick. It reads the keywords from the last response, so it
     * depends on a response already having arrived, which is true once markers exist.
     */
    private void dispatchClickOnMarker(int itemPosition)
    {
        Intent intent = new Intent(getActivity(), SearchDetailActivity.class);
        String keywords = mLastSearchResponseData.getSearchKeywords();

        SearchTransactionBundle.instance(keywords).setItems(mRecyclerAdapter.getListResultItems());
        intent.putExtra("keywords", keywords);
        intent.putExtra("selectedItem", itemPosition);
        intent.putExtra("sectionIndex", mSectionId);

        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }


    @Override
    public void onAPIResponse(GBSearchResponseData values, boolean isLoadMore) {
        super.onAPIResponse(values, isLoadMore);

        // A null list leaves the map alone. A non-empty page redraws the map with every point and
        // shows the map and its button. An empty first page hides both, while an empty load-more
        // page changes nothing.
        if(values != null && values.getListItems() != null)
        {
            if(!values.getListItems().isEmpty())
            {
                if(!isLoadMore)
                {
                    mapPoints = new ArrayList(values.getListItems());
                }
                else
                {
                    mapPoints.addAll(values.getListItems());
                }

                searchMapFragment.refreshMapPoints(mapPoints, -1);
                mMapContainer.setVisibility(View.VISIBLE);
                mImageButton.setVisibility(View.VISIBLE);
            }
            else if(!isLoadMore)
            {
                mMapContainer.setVisibility(View.GONE);
                mImageButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Paints an oval background in the section's map-button colour and sets a two-state icon. The
     * selected state, set while the map is up, shows the list icon; the default state shows the
     * map icon.
     */
    private void customizeFloatingButton(ImageButton button)
    {
        int controlColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
        int backgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);

        ShapeDrawable background = new ShapeDrawable();
        background.setShape(new OvalShape());
        background.getPaint().setColor(backgroundColor);

        button.setBackground(background);

        GBIcon listSettingsIcon = new GBIcon("list", controlColor);
        GBIcon mapSettingsIcon = new GBIcon("map_button", controlColor);

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[] {android.R.attr.state_selected}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(listSettingsIcon)));
        stateListDrawable.addState(new int[] {}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(mapSettingsIcon)));

        button.setImageDrawable(stateListDrawable);
    }

    /**
     * The map counts as visible exactly when scrollY is 0, and nothing happens if it is already in
     * the requested state. Hiding moves to minus the screen height: with a 2000 px screen, scrollY
     * goes to -2000. Showing animates from the current offset back to 0, while the animated hide
     * always starts from 0. The button's selected state and description follow the requested
     * state.
     */
    private void changeMapVisibility(boolean isVisible, boolean animate)
    {
        if(((mMapContainer.getScrollY() == 0) != isVisible))
        {
            if(animate)
            {
                ScrollAnim animation = isVisible ? new ScrollAnim(mMapContainer.getScrollY(), 0) : new ScrollAnim(0, -mDeviceHeight);
                animation.setDuration(300);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.setStartOffset(0);
                mMapContainer.startAnimation(animation);
            }
            else
            {
                if(isVisible)
                {
                    mMapContainer.scrollTo(0, 0);
                }
                else
                {
                    mMapContainer.scrollTo(0, -mDeviceHeight);
                }
            }

            mImageButton.setSelected(isVisible);
            mImageButton.setContentDescription(mImageButton.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());
        }
    }

    /**
     * Uses the live scroll offset, not the button's selected flag. A tap while an animation is
     * running is therefore judged by where the container sits at that moment.
     */
    private void toggleMapVisibility()
    {
        changeMapVisibility(!(mMapContainer.getScrollY() == 0), true);
    }

    /**
     * Moves the container's scroll offset on every frame; the Transformation is left untouched.
     * For example, from -2000 to 0 at interpolated time 0.25 the offset is -2000 + 2000 × 0.25 =
     * -1500.
     */
    private class ScrollAnim extends Animation
    {
        private int mInitialY;
        private int mTargetedY;

        public ScrollAnim(int initialY, int finalY)
        {
            mInitialY = initialY;
            mTargetedY = finalY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            int currentPosition = (int) (mInitialY + (mTargetedY - mInitialY) * interpolatedTime);
            mMapContainer.scrollTo(0, currentPosition);
        }
    }
}
