/*
 * Shows one section's videos in the horizontal minimal template, with an optional dot pager
 * indicator. newInstance stores a MinimalMode in the arguments, recoverBundle reads it into
 * mMinimalMode, and generateAdapter passes it to the adapter along with the base class configs. A
 * cell click starts the detail screen for a result, with request code 555 and a pageNumberReturn
 * extra. onActivityResult then reads the result code as an item position and moves both the list
 * and the indicator dots to it.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.videos.list.adapters.VideosListMinimalRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class VideosListMinimalFragment extends AbsBaseListHorizontalFragment {
    
    private static final String TAG = VideosListMinimalFragment.class.getSimpleName();
    /**
     * Set by recoverBundle from the "MinimalMode" argument. It is null if the key is missing, and
     * it is passed as-is to each adapter that generateAdapter builds.
     */
    private CommonConstants.MinimalMode mMinimalMode;
    
    @Override
    protected GBBaseRecyclerAdapter generateAdapter(@NonNull Context context,
            @NonNull GBBaseAdapterConfigs configs, @NonNull String sectionIdentifier) {
        // The configs come from AbsBaseListHorizontalFragment, and the mode decides which minimal
        // variant the adapter is given.
        return new VideosListMinimalRecyclerAdapter(context, configs, sectionIdentifier, mMinimalMode);
    }

    /**
     * Creates a new {@link VideosListMinimalFragment} instance
     */
    public static VideosListMinimalFragment newInstance(String sectionIdentifier, int pageNumber,
            CommonConstants.MinimalMode minimalMode) {
        VideosListMinimalFragment fragment = new VideosListMinimalFragment();
        Bundle args = fragment.createBundle(sectionIdentifier, pageNumber);
        // Stored under "MinimalMode", the same key recoverBundle reads.
        args.putSerializable("MinimalMode", minimalMode);
        
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 555 is the request code processOnCellClick uses, so any other request gets only the
        // superclass handling.
        if (requestCode == 555) {
            // RESULT_OK (-1) and RESULT_CANCELED (0) carry no position. Any other code is taken as
            // the index of the item to show.
            if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
                return;
            }
            // -555 stands for position 0, as 0 is RESULT_CANCELED
            if (resultCode == -555) {
                resultCode = 0;
            }
            // The list and the dots get the same index so they stay in step. For example, a result
            // code of 4 scrolls to item 4 and selects dot 4, and -555 does the same for item 0.
            getRecyclerView().scrollToPosition(resultCode);
            getRecyclerPagerIndicatorDots().selectOnDotPageSelected(resultCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The dot indicator appears only when the section's minimal settings enable the pager. It
        // uses the section's on color, background color and background opacity.
        if (Settings.getGbsettingsSectionsMinimalShowpager(mSectionId)) {
            int savedIndicatorColor = Settings.getGbsettingsSectionsMinimalPagerOncolor(mSectionId);
            int savedDotColor = Settings.getGbsettingsSectionsMinimalPagerBackgroundcolor(mSectionId);
            int backgroundAlpha = Settings.getGbsettingsSectionsMinimalPagerBackgroundopacity(mSectionId);
            enablePagerIndicator(savedIndicatorColor, savedDotColor, backgroundAlpha);
        } else {
            disablePagerIndicator();
        }

        return view;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mSectionId, getItemsList(), position, getActivity());
        // The extra is sent with request code 555, which onActivityResult matches so it can read
        // the result code back as a position.
        intent.putExtra("pageNumberReturn", true);
        getActivity().startActivityForResult(intent, 555);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }
    
    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        
        if (args != null) {
            try {
                // A value of another type throws ClassCastException, which is caught and logged,
                // so mMinimalMode keeps its earlier value.
                mMinimalMode = (CommonConstants.MinimalMode) args.getSerializable("MinimalMode");
            }
            catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }
    
}
