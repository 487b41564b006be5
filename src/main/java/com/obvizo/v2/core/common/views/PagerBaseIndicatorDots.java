package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 *         The PagerBaseIndicatorDots is a template viewGroup that displays an horizontal enumeration of dots
 *         
 *         The size of the dots is defined by "mDotsSize" (a public setter is available).
 *         The pagerColor is set when calling setupDotsColors(pagerColor)
 *         
 *         You must implement the abstract methods getTotalItems() and getFirstVisibleItemPosition().
 *         Call {@link #updateUIDotsContainer()} to create the dots and select the good one.
 *         Don't forget to set you onPager(Scroll/Select) listener to call{@link #selectOnDotPageSelected(int)}
 *         if you have an overlapping pager, call {@link #selectOnDotPageSelected(int, int, float)}.
 */
public abstract class PagerBaseIndicatorDots extends FrameLayout {
    /**
     * The layout must contain a LinearLayout with id linearPagerIndicatorDotsContainer, because
     * initUI looks it up by that id.
     */
    private static final int LAYOUT_ID = R.layout.pager_indicator_dots_layout;
    public static final IndicatorDotAnimationType DEFAULT_ANIMATION_TYPE = IndicatorDotAnimationType.SCALE_ANIM;

    private Drawable mOffPagerDrawable;
    private Drawable mOnPagerDrawable;
    private int mPagerColor;

    private LinearLayout mLinearDotsContainer;
    private int mDotsSize;

    protected int mCurrentDotSelectionPosition;
    /**
     * Holds the PagerDotView children in container order, so index i is dot i. It is a raw List,
     * hence the casts on every read.
     */
    private List mListPagerDots;

    private IndicatorDotAnimationType mIndicatorDotAnimationType;

    public enum IndicatorDotAnimationType {
        NONE, CROSSFADING, SCALE_ANIM
    };

    public interface OnPageChanged {

    }

    public PagerBaseIndicatorDots(Context context) {
        super(context);
        initUI(context);
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    /**
     *         This method is called to set the currently selected position
     * 
     *@param position -1 when no dot is selected, otherwise the index of the selected dot
     */
    private void setCurrentDotSelectionPosition(int position) {
        mCurrentDotSelectionPosition = position;
    }

    /**
     * This method returns the currently selected position
     *@return -1 when no dot is selected, otherwise the index of the selected dot
     */
    public int getCurrentDotSelectionPosition() {
        return mCurrentDotSelectionPosition;
    }

    /**
     * This method should return the total number of pager items
     *@return an integer between 0 and (Integer.maxvalue - 1)
     */
    protected abstract int getTotalItems();

    /**
     * This method should return the first visible position of the first pager item
     *@return an integer between -1 and (Integer.maxvalue - 1)
     */
    protected abstract int getFirstVisibleItemPosition();

    /**
     * Order matters here. The container, the list and the size must exist before setupDotsColors
     * runs, because it rebuilds the dots and calls the abstract getTotalItems. That call happens
     * inside the super constructor, before any subclass constructor body. Opaque white under
     * MULTIPLY leaves the drawables' own colours unchanged.
     */
    protected void initUI(Context context) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
        mListPagerDots = new ArrayList<PagerDotView>();
        mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_on_size);
        mLinearDotsContainer = (LinearLayout)findViewById(R.id.linearPagerIndicatorDotsContainer);
        // -1 means no dot is selected.
        setCurrentDotSelectionPosition(-1);
        mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;

        // Simulate a pager color
        setupDotsColors(Color.WHITE);
    }

    /**
     * Passing -1 as current resets every dot to 0 before fully selecting position. The stored
     * selection becomes position even when it has no dot, for example -1.
     */
    public void selectOnDotPageSelected(int position) {
        selectOnDotPageSelected(-1, position, 1.0f);
    }

    /**
     * percentage is how far the move from currentPosition to nextPosition has gone, from 0 to 1.
     * Indices without a dot are skipped, and nothing happens while there are no dots.
     */
    public void selectOnDotPageSelected(final int currentPosition, final int nextPosition,
            final float percentage) {
        if(mListPagerDots.size() > 0) {
            // With no valid current dot, all dots are cleared so a previously lit dot cannot stay
            // selected.
            if(currentPosition >= 0 && currentPosition < mListPagerDots.size())
                ((PagerDotView)mListPagerDots.get(currentPosition)).setSelectionPercentage(1f - percentage,
                        mIndicatorDotAnimationType);
            else
                for(int i = 0; i < mListPagerDots.size(); i++)
                    ((PagerDotView)mListPagerDots.get(i)).setSelectionPercentage(0f,
                            mIndicatorDotAnimationType);

            if(nextPosition >= 0 && nextPosition < mListPagerDots.size()) {
                final PagerDotView nextPagerDotView = ((PagerDotView)mListPagerDots.get(nextPosition));
                nextPagerDotView.setSelectionPercentage(percentage, mIndicatorDotAnimationType);
                nextPagerDotView.findFocus();
            }

            // The selection follows whichever dot is more than half selected. For a move from 0 to
            // 1, 0.3 keeps 0 and 0.6 selects 1.
            if(percentage >= 0.5 || currentPosition < 0)
                setCurrentDotSelectionPosition(nextPosition);
            else
                setCurrentDotSelectionPosition(currentPosition);
        }
    }

    public void setBackgroundColor(int backgroundColor, float opacityFactor) {
        setBackgroundColor(UiUtils.addOpacity(backgroundColor, opacityFactor));
    }

    /**
     * Only dots built afterwards use the new size. Call updateUIDotsContainer to apply it.
     */
    public void setDotsSize(int dotSize) {
        mDotsSize = dotSize;
    }

    public void setIndicatorDotAnimationType(IndicatorDotAnimationType indicatorDotAnimationType) {
        mIndicatorDotAnimationType = indicatorDotAnimationType;
    }

    public void setOnPageChanged(OnPageChanged onPageChanged) {
        // The listener is currently ignored
    }

    /**
     * Fresh drawables are loaded and tinted on each call, and every dot shares these same two
     * instances. The dots are then rebuilt and the first visible item is reselected.
     */
    protected void setupDotsColors(final int dotColor) {
        // Dots drawables are tinted with the pager color
        mOnPagerDrawable =
                DataManager.getVectorDrawableFromResource(R.drawable.pager_classic_dot);
        mOffPagerDrawable =
                DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);

        mPagerColor = dotColor;
        mOnPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);
        mOffPagerDrawable.setColorFilter(mPagerColor, PorterDuff.Mode.MULTIPLY);

        updateUIDotsContainer();
    }

    /**
     * With 0 or 1 items the indicator is hidden and holds no dots. The selection is always reset
     * to -1, so callers must select again afterwards.
     */
    protected void setupDotsContainer(final int totalCount) {
        final int dotIndicatorSize = mDotsSize;
        final int dotMargin =
                getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_margin);
        mLinearDotsContainer.removeAllViews();
        mListPagerDots.clear();

        if(totalCount > 1) {
            // Creation of the dots views
            for(int pos = 0; pos < totalCount; pos++) {

                final PagerDotView pv = new PagerDotView(getContext());
                pv.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);
                // The dot is added before reading its layout params. addView gives it
                // LinearLayout.LayoutParams; before that, getLayoutParams returns null.
                mLinearDotsContainer.addView(pv);
                mListPagerDots.add(pv);

                final LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams)pv.getLayoutParams();
                params.height = dotIndicatorSize;
                params.width = dotIndicatorSize;
                // Margins go on all four sides, so the gap between two dots is twice the margin.
                params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
                pv.setLayoutParams(params);
            }
            mLinearDotsContainer.invalidate();
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        setCurrentDotSelectionPosition(-1);
    }

    /**
     * Rebuilding resets the selection to -1, so the first visible item is selected after the
     * rebuild and not before.
     */
    protected void updateUIDotsContainer() {
        final int totalCount = getTotalItems();
        setupDotsContainer(totalCount);
        selectOnDotPageSelected(getFirstVisibleItemPosition());
    }
}
