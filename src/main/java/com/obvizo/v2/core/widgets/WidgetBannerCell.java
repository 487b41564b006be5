/*
 * Shows a widget as a banner: a recycler of pages with pager dots below it, which can advance by
 * itself on a timer. Each constructor inflates the banner layout into the inherited content
 * container, and findViews binds the recycler and dots that almost every other method uses.
 * activateAutoScroll stores the on/off flag and interval from the parameters and registers a drag
 * listener. The loop starts when the cell is attached to a window and stops when it is detached. A
 * user drag turns auto-scroll off until activateAutoScroll runs again. The flag, interval, handler
 * and runnable are shared by the listener, the runnable and the window callbacks.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WidgetBannerCell extends WidgetCommonCell
{
    /**
     * Layout resource that every constructor inflates into mContent.
     */
    private static final int     ID = R.layout.widget_banner_cell;
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;
    public  GBRecyclerView       mRecyclerView;
    /**
     * Set only by activateAutoScroll and cleared by stopAutoScroll(true); resumeAutoScroll posts
     * nothing while it is false, so once a drag clears it, re-attaching the cell does not restart
     * scrolling.
     */
    private boolean              mAutoScrollActive = false;

    /**
     * Bound to the main looper so the runnable runs on the UI thread, where the RecyclerView may
     * be scrolled.
     */
    protected Handler            mAutoScrollHandler = new Handler(Looper.getMainLooper());
    protected int                mAutoScrollIntervalMilliseconds = 0; //0 means no autoscroll;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener()
    {
    	@Override
    	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    	{
    	    // Only a user drag stops the loop; the runnable's own smoothScrollToPosition moves
    	    // through the settling state, so it does not cancel itself.
    	    if(newState == RecyclerView.SCROLL_STATE_DRAGGING && mAutoScrollActive)
    	    {
    	        //The user has started touching the recyclerview. Stop autoscroll, to avoid conflicts between touch interaction and autoscroll.
                stopAutoScroll(true);
    	    }
    	}
    };

    /**
     * Re-posts itself after each step, so one post from resumeAutoScroll keeps the banner
     * advancing until stopAutoScroll removes the pending callback.
     */
    protected Runnable           mAutoScrollRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            autoScrollToNextItem();
            mAutoScrollHandler.postDelayed(mAutoScrollRunnable, mAutoScrollIntervalMilliseconds);
        }
    };

    public WidgetBannerCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WidgetBannerCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WidgetBannerCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    // Auto scroll related
    private void autoScrollToNextItem()
    {
        // Only a LinearLayoutManager is handled; with any other manager this tick moves nothing,
        // but the runnable still re-posts.
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if(lm instanceof LinearLayoutManager)
        {
            // NO_POSITION comes back when no item is fully visible, for example mid-scroll, and
            // then this tick is skipped.
            int oldPosition = ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition();
            if(oldPosition != RecyclerView.NO_POSITION && mRecyclerView.getAdapter() != null)
            {
                int newPosition;
                // With 4 items, positions 0, 1 and 2 advance to 1, 2 and 3, while the last
                // position, 3, wraps to 0.
                if(oldPosition < (mRecyclerView.getAdapter().getItemCount() - 1))
                {
                    newPosition = oldPosition + 1;
                }
                else
                {
                    newPosition = 0;
                }

                // The wrap to the first page jumps without animation instead of smooth-scrolling
                // back past every page, and the first dot is selected directly at the same time.
                if(newPosition == 0)
                {
                    mRecyclerView.scrollToPosition(newPosition);
                    mRecyclerPagerIndicatorDots.selectOnDotPageSelected(0);
                }
                else
                {
                    mRecyclerView.smoothScrollToPosition(newPosition);
                }
            }
        }
    }

    private void resumeAutoScroll()
    {
        // The loop restarts only if auto-scroll is still active, using the interval stored by
        // activateAutoScroll.
        if(mAutoScrollActive)
        {
            mAutoScrollHandler.postDelayed(mAutoScrollRunnable, mAutoScrollIntervalMilliseconds);
        }
    }

    /**
     * Passing false, as onDetachedFromWindow does, cancels the pending step but keeps the flag, so
     * the next attach resumes; passing true, from a drag or disableAutoScroll, also turns
     * auto-scroll off.
     */
    private void stopAutoScroll(boolean deactivateAutoScroll)
    {
        if(deactivateAutoScroll)
        {
            mAutoScrollActive = false;
        }
        mAutoScrollHandler.removeCallbacks(mAutoScrollRunnable);
    }

    // Setup
    public void activateAutoScroll(WidgetBannerCellUIParameters params)
    {
        // Posts nothing itself; the loop begins on the next onAttachedToWindow through
        // resumeAutoScroll.
        mAutoScrollActive = params.autoScrollEnabled;
        mAutoScrollIntervalMilliseconds = params.autoScrollIntervalDurationMillis;

        //Add scroll listener
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        // Removing first means repeated calls leave exactly one registration of the listener.
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void disableAutoScroll()
    {
        stopAutoScroll(true);
    }

    public void disablePagerIndicator()
    {
        // The dots are hidden and also detached from the recycler.
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }

    public void enablePagerIndicator(WidgetBannerCellUIParameters params)
    {
        // Binds the dots to this cell's recycler with the pager "on" color; the background color
        // and its opacity are applied separately below.
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, params.pagerOnColor);

        int indicatorBackgroundColor = params.backgroundColor;
        mRecyclerPagerIndicatorDots.setBackgroundColor(indicatorBackgroundColor, params.backgroundOpacity);

        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    @Override
    protected void findViews()
    {
        // Must run before any method that touches mRecyclerView or the dots, which are null until
        // it does.
        mRecyclerView = (GBRecyclerView) findViewById(R.id.cell_recyclerview);
        mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) findViewById(R.id.layoutPagerIndicatorDotsContainer);
    }

    public GBRecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }


    @Override
    public void initUI(WidgetCommonBaseUIParameters params)
    {
        super.initUI(params);
        
        // Clears the content background so only the banner pages show through.
        mContent.setBackgroundColor(Color.TRANSPARENT);

        // Init UI
        mLeftBorder.setBackgroundColor(params.mBorderColor);
    	mTopBorder.setBackgroundColor(params.mBorderColor);
    	mRightBorder.setBackgroundColor(params.mBorderColor);
    	mBottomBorder.setBackgroundColor(params.mBorderColor);

    	// Descendants cannot take focus, so focus stays on the cell rather than on views inside
    	// the pages.
    	setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        //When our cell is about to be added to the recyclerview, restart autoscroll
        resumeAutoScroll();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        //When our cell is about to be eliminated from the recyclerview, stop autoscroll
        stopAutoScroll(false);
    }

    /**
     * Assumes the dots' layout parameters are MarginLayoutParams; any other type fails this cast.
     */
    public void setPagerBottomMargin(int heightInPixels)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRecyclerPagerIndicatorDots.getLayoutParams();
        params.bottomMargin = heightInPixels;
        mRecyclerPagerIndicatorDots.setLayoutParams(params);
    }

    @Override
    public void showBorders(boolean showLeft, boolean showTop, boolean showRight, boolean showBottom)
    {
		// GONE rather than INVISIBLE, so a hidden border takes up no space.
		mLeftBorder.setVisibility(showLeft?View.VISIBLE:View.GONE);
		mTopBorder.setVisibility(showTop?View.VISIBLE:View.GONE);
		mRightBorder.setVisibility(showRight?View.VISIBLE:View.GONE);
		mBottomBorder.setVisibility(showBottom?View.VISIBLE:View.GONE);
    }

    /**
     * Banner settings read for one widget id: pager dot colors, dot background, and the
     * auto-scroll flag and interval.
     */
    public static class WidgetBannerCellUIParameters extends WidgetCommonBaseUIParameters
    {
        public int pagerOnColor;
        public int backgroundColor;
        public float backgroundOpacity;
        public boolean autoScrollEnabled;
        public int autoScrollIntervalDurationMillis;

        @Override
        public WidgetBannerCellUIParameters generateWidgetParameters(String sectionId, String widgetId)
        {
            super.generateWidgetParameters(sectionId, widgetId);
            pagerOnColor = WidgetsSettings.getGbsettingsWidgetsPagerOnColor(widgetId);
            backgroundColor = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundColor(widgetId);
            backgroundOpacity = WidgetsSettings.getGbsettingsWidgetsPagerBackgroundOpacity(widgetId);
            autoScrollEnabled = WidgetsSettings.getGbsettingsWidgetsAutoscrollEnabled(widgetId);
            // The setting is in seconds; for example, 5 becomes 5000 milliseconds.
            autoScrollIntervalDurationMillis = WidgetsSettings.getGbsettingsWidgetsAutoscrollDuration(widgetId) * 1000;
            // A zero or negative interval forces auto-scroll off even when it is enabled, so the
            // runnable is never looped with no delay; for example, enabled with 0 seconds gives
            // false.
            autoScrollEnabled = autoScrollEnabled && (autoScrollIntervalDurationMillis > 0);
            return this;
        }
    }
}
