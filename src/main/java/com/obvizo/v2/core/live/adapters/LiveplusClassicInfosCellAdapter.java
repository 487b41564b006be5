/*
 * Supplies the pages of a view pager that shows a live radio stream's track metadata, one page per
 * entry of a capped metadata list when history is enabled and a single page otherwise. The last
 * page is the current-song cell: it is the only page whose play button stays visible, it forwards
 * clicks to the fragment, and it receives play and loading state. The latest play and loading
 * flags are stored so that a cell created later starts in the right state. The refresh method
 * swaps in new metadata and updates the duration and cover art of cells already built, using the
 * cells kept by position.
 */
package com.obvizo.v2.core.live.adapters;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassicFragment;
import com.obvizo.v2.core.live.views.LivePlusClassicCell;

import java.util.ArrayList;
import java.util.List;

public class LiveplusClassicInfosCellAdapter extends PagerAdapter {

    private final static String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    private static final String currentSongCellTag = "firstView";

    /**
     * Cells indexed by pager position, with null in slots for positions not instantiated yet;
     * refresh walks this list to update cells already on screen.
     */
    private List mViews;
    /**
     * Holds at most mMaxItemsAllowedInSlidePager entries, since the list is built with that
     * capacity.
     */
    private MetadataList mItems;
    private LivePlusRadioClassicFragment livePlusFragment;
    private int mMaxItemsAllowedInSlidePager;

    private String mSectionId;
    private Typeface mInfosTypeface;
    private int mInfosColor;
    private int mInfosSize;
    private int mBackgroundColor = 0;
    private int mPlayerColor;
    private boolean mIsPlaying;
    private boolean mIsLoading;
    private String mLiveDefaultThumb;
    private boolean mHistoryEnabled;

    private LivePlusClassicCell mCurrentSongCell;

    public LiveplusClassicInfosCellAdapter(LivePlusRadioClassicFragment fragment, String sectionId,
                                           int playerColor, int infosSize, Typeface infosTypeface,
                                           boolean historyEnabled, String liveDefaultThumb, int maxItemsAllowedInSlidePager) {

        livePlusFragment = fragment;
        mViews = new ArrayList<View>();
        mSectionId = sectionId;
        mPlayerColor = playerColor;
        mIsPlaying = false;
        mIsLoading = false;
        mInfosTypeface = infosTypeface;
        mInfosSize = infosSize;
        // Info text uses the player color at 40% opacity.
        mInfosColor = UiUtils.addOpacity(playerColor, 0.4f);
        mLiveDefaultThumb = liveDefaultThumb;
        mHistoryEnabled = historyEnabled;
        mMaxItemsAllowedInSlidePager = maxItemsAllowedInSlidePager;
        mItems = new MetadataList(mMaxItemsAllowedInSlidePager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Only the current-song cell carries this tag; it stops spinning and the reference is
        // dropped so later state refreshes no longer reach a removed view.
        if (view.getTag() != null && view.getTag().equals(currentSongCellTag)) {
            mCurrentSongCell.stopSpinning();
            mCurrentSongCell = null;
            GBLog.d(TAG, "destroying item");
        }

        container.removeView(view);
    }

    @Override
    public int getCount() {
        // For example, 3 items with history on give 3 pages, but with history off, or with an
        // empty list, there is exactly 1 page.
        return (mItems.size() == 0 || !mHistoryEnabled) ? 1 : mItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on a data change, so
        // instantiateItem reapplies items each time.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LivePlusClassicCell cell = new LivePlusClassicCell(container.getContext());

        if (mItems.size() != 0) {
            // With history off the single page shows the newest entry: for 3 items, index 2.
            int pos = mHistoryEnabled ? position : mItems.size() - 1;
            cell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, mItems.get(pos), this, mLiveDefaultThumb);
        } else {
            cell.initUI(mSectionId, mBackgroundColor, mPlayerColor, mInfosColor, mInfosSize, mInfosTypeface, null, this, mLiveDefaultThumb);
        }

        container.addView(cell);

        // The last page is the current song; with history off, page 0 is both the first and the
        // last.
        if (position == getCount() - 1) {
            cell.setTag(currentSongCellTag);
            cell.getPlayButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    livePlusFragment.onPlayClicked();
                }
            });
            mCurrentSongCell = cell;
        } else {
            cell.getPlayButton().setVisibility(View.INVISIBLE);
        }

        // Reapplies the stored playing and loading flags so a newly built current-song cell
        // matches the player at once.
        refreshCurrentSongCellUI(mIsPlaying, mIsLoading);

        // Replace any cell kept for this position. If position is beyond the list end, the gap is
        // filled with empty slots first.
        if (mViews.size() > position)
            mViews.remove(position);
        while (mViews.size() < position)
            mViews.add(null);

        try {
            // Failures while inserting are only logged; the cell is still returned to the pager.
            mViews.add(position, cell);
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }
        return cell;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Replaces the metadata and updates only cells already in mViews; the page count is not
     * changed here.
     */
    public void refresh(MetadataList metadataList) {
        mItems.clear();
        mItems.addAll(metadataList);

        if (mCurrentSongCell != null)
            mCurrentSongCell.stopSpinning();

        // Bounded by both lists, so items without a built cell and cells without an item are
        // skipped.
        for (int i = 0; i < mItems.size() && i < mViews.size(); i++) {
            View v = (View) mViews.get(i);
            if (v == null)
                continue;
            // With history off, the single cell shows the last item of the list.
            int pos = mHistoryEnabled ? i : mItems.size() - 1;
            TextView duration = (TextView) v.findViewById(R.id.liveplus_cell_duration);
            // A positive duration shows the formatted time and loads the cover art, with the
            // default thumbnail as placeholder; otherwise the duration label is hidden and the
            // cover is left untouched.
            if (mItems.get(pos).getDuration() > 0) {
                GBLog.d(TAG, "duration for i item " + pos + " is " + mItems.get(pos).getDuration());
                duration.setVisibility(View.VISIBLE);
                duration.setText(Utils.milliSecondsToTimer(mItems.get(pos).getDuration()));
                ImageView coverArtImageView = (ImageView) v.findViewById(R.id.liveplus_cell_jacket_picture);
                DataManager.instance().loadItemImage(mItems.get(pos).getCoverartUrl(), coverArtImageView, BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.live_plus_default_thumb_retina), true, false, false);
            } else {
                duration.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void refreshCurrentSongCellUI(boolean playing, boolean loading) {
        mIsPlaying = playing;
        mIsLoading = loading;

        if (mCurrentSongCell != null) {
            mCurrentSongCell.refreshUI(playing, loading);
        }
    }
}
