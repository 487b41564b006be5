/*
 * Binds the dot indicator to a horizontal RecyclerView. The adapter supplies the item count, and
 * the linear layout manager supplies the starting dot. setRecyclerView attaches a scroll listener
 * and an adapter observer, then rebuilds the dots through setupDotsColors; removeRecyclerView
 * detaches both. Scroll events turn the scroll offset into a fractional page index that blends two
 * adjacent dots, and adapter changes rebuild every dot.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 *  The RecyclerPagerIndicatorDots is a viewGroup that displays an horizontal enumeration of dots
 *  for a recyclerview in LinearLayout horizontal mode.
 */
public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {
    private static final String TAG = "RecyclerPagerIndicatorDots";
    /**
     * Null while detached; in that state getTotalItems reports 0 and getFirstVisibleItemPosition
     * reports -1.
     */
    private RecyclerView mRecyclerView;

    /**
     * These fields must stay without initializers: initUI assigns them inside the superclass
     * constructor, and a field initializer would run afterwards and overwrite them.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private RecyclerView.OnScrollListener mOnScrollListener;

    public RecyclerPagerIndicatorDots(Context context) {
        super(context);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        if(mRecyclerView != null && mRecyclerView.getLayoutManager() != null
                && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final int firstVisibleItem =
                    ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // When no item is fully visible, as mid-swipe, the current dot is kept. Otherwise the
            // first partly visible position is returned, which is -1 (NO_POSITION) for an empty
            // list.
            if(firstVisibleItem == RecyclerView.NO_POSITION && mCurrentDotSelectionPosition > -1)
                return mCurrentDotSelectionPosition;
            else
                return ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else
            return -1;
    }

    @Override
    protected int getTotalItems() {
        // Also runs during construction, before any RecyclerView is set, so the null branch logs
        // at that point. A count of 0 or 1 hides the indicator.
        int totalCount = 0;
        if(mRecyclerView != null && mRecyclerView.getAdapter() != null)
            totalCount = mRecyclerView.getAdapter().getItemCount();
        else
            GBLog.e(TAG, "Trying to get the total items but the RecyclerView is null!");
        return totalCount;
    }

    @Override
    protected void initUI(Context context) {
        // Must run first; the superclass part already builds the dots once, with no RecyclerView
        // attached.
        super.initUI(context);
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // After notifyDataSetChanged, rebuilds every dot and reselects from the layout
                // manager.
                updateUIDotsContainer();
            }
        };

        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offset divided by extent is the page index as a float when each item fills the
                // visible width. Example: offset 1620 and extent 1080 give 1.5, so dot 1 fades to
                // half and dot 2 grows to half. At a fraction of 0.5 or more, the selection moves
                // to the next dot.
                final float currentPosition =
                        (float)(recyclerView.computeHorizontalScrollOffset())
                                / recyclerView.computeHorizontalScrollExtent();
                selectOnDotPageSelected((int)currentPosition, (int)currentPosition + 1,
                        currentPosition - (int)currentPosition);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
    }

    /**
     * Exceptions from the adapter lookup or the unregister call are swallowed, so detaching always
     * ends with mRecyclerView null.
     */
    public void removeRecyclerView() {
        if(mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            try {
                mRecyclerView.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
            } catch(Exception e) {
            }
            mRecyclerView = null;
        }
    }

    public void setRecyclerView(final RecyclerView view, final int pagerColor) {
        // Detaching first keeps at most one listener and one observer registered when a view is
        // set again.
        removeRecyclerView();

        // A view without an adapter is not kept, so the rebuild finds 0 items and hides the
        // indicator.
        if(view != null && view.getAdapter() != null) {
            mRecyclerView = view;
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            mRecyclerView.getAdapter().registerAdapterDataObserver(mAdapterDataObserver);
        } else
            mRecyclerView = null;

        // Always rebuilds the dots in the new colour, reading the count and the first visible item
        // from the attached view.
        setupDotsColors(pagerColor);
    }
}
