/*
 * Wraps one horizontally scrolling child and adds two circular progress spinners. Dragging right
 * while the child sits at its left edge pulls a refresh spinner in from the left, and dragging
 * left at its right edge pulls a load-more spinner in from the right. onInterceptTouchEvent
 * decides when a drag starts, and onTouchEvent turns finger travel, halved by DRAG_RATE, into
 * spinner position, trim, arrow and rotation. On release, a pull beyond mTotalDragDistance starts
 * the matching mode, while a shorter one slides the spinner back out and shrinks it. The position,
 * alpha and scale animations run on the spinner views and share mFrom as their start offset, and
 * mRefreshListener and mLoadMoreListener finish each transition by either starting the progress
 * and invoking Callbacks or hiding and resetting the spinner.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Expects one content child besides the two spinner views it adds itself; any further children are
 * neither measured nor laid out by this class.
 */
public class HorizontalSwipeRefreshLayout extends ViewGroup
{
    /**
     * Spinner size in dp. The constructor scales it by density for both spinner views (80 px at
     * density 2) and doubles it for the trigger distance.
     */
    private static final int CIRCLE_DIAMETER = 40;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    /**
     * Finger travel is multiplied by this, so the spinner follows at half speed. Reaching the 160
     * px trigger at density 2 takes 320 px of finger movement past mInitialMotionX.
     */
    private static final float DRAG_RATE = .5f;

    private static final int INVALID_POINTER = -1;
    /**
     * Progress alpha, out of 255, used while the pull is below the trigger distance; pulling past
     * the trigger fades it up to full.
     */
    private static final int STARTING_PROGRESS_ALPHA = 76;
    private static final int MAX_ALPHA = 255;
    /**
     * Upper bound on the arc's trim end while pulling. adjustedPercent reaches 1 only at full
     * drag, where 1 × 0.8 meets this bound exactly.
     */
    private static final float MAX_PROGRESS_ANGLE = .8f;

    /**
     * Durations in milliseconds for the position, alpha and scale-down animations; scale-up uses
     * the platform's medium animation time instead.
     */
    private static final int ANIMATE_TO_TRIGGER_DURATION = 200;
    private static final int ANIMATE_TO_START_DURATION = 200;
    private static final int ALPHA_ANIMATION_DURATION = 300;
    private static final int SCALE_DOWN_DURATION = 150;

    /**
     * Content child chosen by ensureTarget. Once set it is kept, so later child changes do not
     * replace it.
     */
    private View mTarget;
    private Callbacks mCallbacks;

    /**
     * X origin for drag distance, set when a drag starts to the down point plus the touch slop, so
     * a rightward pull starts from zero as the slop is crossed.
     */
    private float mInitialMotionX;
    /**
     * X where the gesture went down. Later moves are compared with it to detect the touch slop.
     */
    private float mInitialDownX;
    /**
     * Start offset for whichever position animation was started last. All four position animations
     * read it, so starting one replaces the start point of any other still running.
     */
    private int mFrom;

    /**
     * True from a trigger until the refresh is turned off; while it or mLoadingMore is set,
     * onInterceptTouchEvent takes no new drags.
     */
    private boolean mRefreshing;
    /**
     * Set once a move has actually moved the refresh spinner; on release only a spinner whose flag
     * is set gets finished.
     */
    private boolean mRefreshStarted;
    private boolean mRefreshEnabled = true;
    /**
     * Child index of the refresh spinner, found in onMeasure; -1 makes getChildDrawingOrder fall
     * back to plain index order.
     */
    private int mRefreshViewIndex = -1;

    private boolean mLoadingMore;
    private boolean mLoadMoreStarted;
    private boolean mLoadMoreEnabled = true;
    private int mLoadMoreViewIndex = -1;

    private int mTouchSlop;
    /**
     * Damped pull needed to trigger either mode: 2 × CIRCLE_DIAMETER dp, e.g. 160 px at density 2.
     */
    private final float mTotalDragDistance;

    /**
     * Summed with mAdditionalToolbarHeight in onLayout as the top of the band the spinners are
     * centered in; both stay 0 until initUI runs.
     */
    private int mToolbarHeight;
    private int mAdditionalToolbarHeight;

    private RefreshView mRefreshView;
    /**
     * Current left edge of the refresh spinner, read back from the view after each offset;
     * onLayout places the spinner here so a relayout does not snap it back.
     */
    private int mRefreshCurrentTargetOffset;
    /**
     * Hidden resting left edge, minus the spinner width, so the circle sits just off the left
     * side.
     */
    private int mRefreshOriginalOffset;

    private RefreshView mLoadMoreView;
    private int mLoadMoreCurrentTargetOffset;
    /**
     * Hidden resting left edge, equal to the layout's measured width, so the circle sits just past
     * the right side.
     */
    private int mLoadMoreOriginalOffset;

    /**
     * Tells the end listeners whether to call Callbacks; only swipe-triggered starts set these to
     * true.
     */
    private boolean mNotifyRefresh;
    private boolean mNotifyLoadMore;

    private int mRefreshHeight;
    private int mRefreshWidth;
    private MaterialProgressDrawable mRefreshProgress;
    private Animation mRefreshScaleAnimation;
    private Animation mRefreshAlphaStartAnimation;
    private Animation mRefreshAlphaMaxAnimation;
    private Animation mRefreshScaleDownAnimation;
    /**
     * Set once in onMeasure to 2 × CIRCLE_DIAMETER dp. It is the slingshot distance for dragging
     * either spinner, the refresh spinner's resting-position base and its programmatic start
     * position.
     */
    private float mRefreshSpinnerFinalOffset;
    /**
     * Guards the one-time offset setup in onMeasure.
     */
    private boolean mOriginalOffsetCalculated;

    private MaterialProgressDrawable mLoadMoreProgress;
    private Animation mLoadMoreScaleAnimation;
    private Animation mLoadMoreAlphaStartAnimation;
    private Animation mLoadMoreAlphaMaxAnimation;
    private Animation mLoadMoreScaleDownAnimation;
    /**
     * Layout width minus mRefreshSpinnerFinalOffset and the spinner width, e.g. 1080 - 160 - 80 =
     * 840 px at density 2.
     */
    private float mLoadMoreSpinnerFinalOffset;

    /**
     * Id of the pointer whose X drives the drag; INVALID_POINTER after up or cancel.
     */
    private int mActivePointerId;

    private boolean mIsBeingDragged;
    private int mMediumAnimationDuration;
    private DecelerateInterpolator mDecelerateInterpolator;

    public HorizontalSwipeRefreshLayout(Context context)
    {
        this(context, null);
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        final Resources resources = getResources();
        mMediumAnimationDuration = resources.getInteger(
                android.R.integer.config_mediumAnimTime);
        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Both spinner views are measured to this size, e.g. 80 × 80 px at density 2.
        mRefreshWidth = (int)(CIRCLE_DIAMETER * metrics.density);
        mRefreshHeight = (int)(CIRCLE_DIAMETER * metrics.density);

        // Damped pull in pixels needed to trigger, e.g. 160 px at density 2.
        mTotalDragDistance = metrics.density * 2 * CIRCLE_DIAMETER;

        // The spinners are added here, before any other child, so they start as children 0 and 1.
        createRefreshView();
        createLoadMoreView();

        // A ViewGroup skips its own drawing by default; this turns drawing on.
        setWillNotDraw(false);
        // Makes the framework consult getChildDrawingOrder, which keeps both spinners drawn above
        // the content.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
    }

    /**
     * Slides the load-more spinner from from to its resting place. mFrom must be set before
     * starting, because applyTransformation reads it on every frame.
     */
    private void animateLoadMoreOffsetToCorrectPosition(int from, AnimationListener listener)
    {
        mFrom = from;
        mLoadMoreAnimateToCorrectPosition.reset();
        mLoadMoreAnimateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        mLoadMoreAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);

        // With a null listener, no new listener is installed on the view.
        if (listener != null)
        {
            mLoadMoreView.setAnimationListener(listener);
        }
        // Clearing first cancels any alpha or scale animation still running on the spinner, so
        // this slide takes over.
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreAnimateToCorrectPosition);
    }

    /**
     * Slides the load-more spinner from from back to its hidden offset over 200 ms, decelerating.
     */
    private void animateLoadMoreOffsetToStartPosition(int from, AnimationListener listener)
    {
        mFrom = from;
        mLoadMoreAnimateToStartPosition.reset();
        mLoadMoreAnimateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        mLoadMoreAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);

        if (listener != null)
        {
            mLoadMoreView.setAnimationListener(listener);
        }

        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreAnimateToStartPosition);
    }

    /**
     * Refresh counterpart of the load-more slide to the resting place.
     */
    private void animateRefreshOffsetToCorrectPosition(int from, AnimationListener listener)
    {
        mFrom = from;
        mRefreshAnimateToCorrectPosition.reset();
        mRefreshAnimateToCorrectPosition.setDuration(ANIMATE_TO_TRIGGER_DURATION);
        mRefreshAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);

        if (listener != null)
        {
            mRefreshView.setAnimationListener(listener);
        }

        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshAnimateToCorrectPosition);
    }

    /**
     * Refresh counterpart of the load-more slide back to the hidden offset.
     */
    private void animateRefreshOffsetToStartPosition(int from, AnimationListener listener)
    {
        mFrom = from;
        mRefreshAnimateToStartPosition.reset();
        mRefreshAnimateToStartPosition.setDuration(ANIMATE_TO_START_DURATION);
        mRefreshAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);

        if (listener != null)
        {
            mRefreshView.setAnimationListener(listener);
        }

        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshAnimateToStartPosition);
    }

    /**
     * Load more is allowed only at the right end: the child cannot scroll further right but can
     * scroll left. A child that cannot scroll at all never qualifies.
     */
    private boolean canLoadMore()
    {
        return mLoadMoreEnabled && !canChildScrollRight() && canChildScrollLeft();
    }

    /**
     * Refresh is allowed only at the left end: the child cannot scroll further left but can scroll
     * right. A child that cannot scroll at all never qualifies.
     */
    private boolean canRefresh()
    {
        return mRefreshEnabled && !canChildScrollLeft() && canChildScrollRight();
    }

    /**
     * Direction -1 asks whether the content can still move toward its left side.
     */
    private boolean canChildScrollLeft()
    {
        return ViewCompat.canScrollHorizontally(mTarget, -1);
    }

    private boolean canChildScrollRight()
    {
        return ViewCompat.canScrollHorizontally(mTarget, 1);
    }

    /**
     * The spinner starts GONE; a drag or the programmatic scale-up makes it visible.
     */
    private void createLoadMoreView()
    {
        mLoadMoreView = new RefreshView(getContext(), 0xFFFAFAFA, 20);
        mLoadMoreProgress = new MaterialProgressDrawable(getContext(), this);
        mLoadMoreProgress.setBackgroundColor(0xFFFAFAFA);
        mLoadMoreView.setImageDrawable(mLoadMoreProgress);
        mLoadMoreView.setVisibility(View.GONE);
        addView(mLoadMoreView);
    }

    private void createRefreshView()
    {
        mRefreshView = new RefreshView(getContext(), 0xFFFAFAFA, 20);
        mRefreshProgress = new MaterialProgressDrawable(getContext(), this);
        mRefreshProgress.setBackgroundColor(0xFFFAFAFA);
        mRefreshView.setImageDrawable(mRefreshProgress);
        mRefreshView.setVisibility(View.GONE);
        addView(mRefreshView);
    }

    /**
     * Picks the first child that is neither spinner. If there is none, mTarget stays null and
     * onMeasure and onLayout return early.
     */
    private void ensureTarget()
    {
        if (mTarget == null)
        {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = getChildAt(i);
                if (!child.equals(mRefreshView) && !child.equals(mLoadMoreView))
                {
                    mTarget = child;
                    break;
                }
            }
        }
    }

    /**
     * Receives the positive load-more pull at release. Beyond mTotalDragDistance it starts loading
     * with notification; otherwise it slides the spinner off the right edge and then shrinks it.
     * The value 0 passed on cancel always takes the second branch.
     */
    private void finishLoadMoreSpinner(float overScrollTop)
    {
        if (overScrollTop > mTotalDragDistance)
        {
            setLoadingMore(true /* loadingMore */, true /* notify */);
        }
        else
        {
            // cancel load more
            mLoadingMore = false;
            mLoadMoreProgress.setStartEndTrim(0f, 0f);

            AnimationListener listener = new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // No listener is passed, so mLoadMoreListener's hide-and-reset step does not
                    // run here; moveLoadMoreSpinner sets the scale back to 1 on the next drag.
                    startLoadMoreScaleDownAnimation(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

            };
            animateLoadMoreOffsetToStartPosition(mLoadMoreCurrentTargetOffset, listener);
            mLoadMoreProgress.showArrow(false);
        }
    }

    /**
     * Refresh counterpart of finishLoadMoreSpinner: a pull past the trigger starts refreshing with
     * notification, and a shorter one slides the spinner off the left edge and shrinks it.
     */
    private void finishRefreshSpinner(float overScrollBottom)
    {
        if (overScrollBottom > mTotalDragDistance)
        {
            setRefreshing(true /* refreshing */, true /* notify */);
        }
        else
        {
            // cancel refresh
            mRefreshing = false;
            mRefreshProgress.setStartEndTrim(0f, 0f);

            AnimationListener listener = new AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    startRefreshScaleDownAnimation(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            };
            animateRefreshOffsetToStartPosition(mRefreshCurrentTargetOffset, listener);
            mRefreshProgress.showArrow(false);
        }
    }

    /**
     * Returns -1 when the pointer id is not in this event; callers treat a -1 result as a missing
     * pointer.
     */
    private float getMotionEventX(MotionEvent event, int activePointerId)
    {
        final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (index < 0)
        {
            return -1;
        }
        return MotionEventCompat.getX(event, index);
    }

    /**
     * False for null, so the first alpha check in a drag always lets the fade start.
     */
    private boolean isAnimationRunning(Animation animation)
    {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * Mirror of moveRefreshSpinner for a leftward pull. It takes the pull as a positive distance
     * and moves the spinner left from mLoadMoreOriginalOffset; e.g. a 120 px pull in a 1080 px
     * layout at density 2 gives targetX = 1080 - 120 = 960.
     */
    private void moveLoadMoreSpinner(float overScrollLeft)
    {
        mLoadMoreProgress.showArrow(true);
        float originalDragPercent = overScrollLeft / mTotalDragDistance;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        float adjustedPercent = (float)Math.max(dragPercent - .4, 0) * 5 / 3;
        float extraOS = Math.abs(overScrollLeft) - mTotalDragDistance;
        // The slingshot distance comes from the refresh spinner's final offset, because
        // mLoadMoreSpinnerFinalOffset holds an absolute left edge rather than a distance.
        float slingshotDist = mRefreshSpinnerFinalOffset;
        float tensionSlingshotPercent =
                Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        float tensionPercent = (float)((tensionSlingshotPercent / 4) - Math.pow(
                (tensionSlingshotPercent / 4), 2)) * 2f;
        float extraMove = slingshotDist * tensionPercent * 2;

        int targetX = mLoadMoreOriginalOffset
                - (int)((slingshotDist * dragPercent) + extraMove);

        if (mLoadMoreView.getVisibility() != View.VISIBLE)
        {
            mLoadMoreView.setVisibility(View.VISIBLE);
        }
        ViewCompat.setScaleX(mLoadMoreView, 1f);
        ViewCompat.setScaleY(mLoadMoreView, 1f);

        float strokeStart;
        if (overScrollLeft < mTotalDragDistance)
        {
            if (mLoadMoreProgress.getAlpha() > STARTING_PROGRESS_ALPHA
                    && !isAnimationRunning(mLoadMoreAlphaStartAnimation))
            {
                startLoadMoreProgressAlphaStartAnimation();
            }
            strokeStart = adjustedPercent * .8f;
            mLoadMoreProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
            mLoadMoreProgress.setArrowScale(Math.min(1f, adjustedPercent));
        }
        else
        {
            if (mLoadMoreProgress.getAlpha() < 255
                    && !isAnimationRunning(mLoadMoreAlphaMaxAnimation))
            {
                startLoadMoreProgressAlphaMaxAnimation();

            }
        }

        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mLoadMoreProgress.setProgressRotation(rotation);
        // The setter offsets relative to the current left edge, so the target position is turned
        // into a delta first.
        setLoadMoreTargetOffsetLeftAndRight(targetX - mLoadMoreCurrentTargetOffset);
    }

    private void moveLoadMoreToStart(float interpolatedTime)
    {
        int targetX = mFrom + (int)((mLoadMoreOriginalOffset - mFrom)
                * interpolatedTime);
        int offset = targetX - mLoadMoreView.getLeft();
        setLoadMoreTargetOffsetLeftAndRight(offset);
    }

    /**
     * Maps a damped rightward pull to spinner position, arrow, trim and rotation. At density 2
     * (trigger and slingshot 160 px, spinner 80 px, original offset -80), a pull of 120 gives
     * dragPercent 0.75, adjustedPercent 0.583 and no tension, so targetX = -80 + 120 = 40, with
     * trim end 0.467 and arrow scale 0.583.
     */
    private void moveRefreshSpinner(float overScrollRight)
    {
        mRefreshProgress.showArrow(true);
        float originalDragPercent = overScrollRight / mTotalDragDistance;

        float dragPercent = Math.min(1f, Math.abs(originalDragPercent));
        // Trim and arrow stay at zero for the first 40% of the trigger distance; the range from
        // 0.4 to 1 is then stretched to 0 to 1.
        float adjustedPercent = (float)Math.max(dragPercent - .4, 0) * 5 / 3;
        // The pull beyond the trigger; it is negative below the trigger, which clamps the tension
        // to zero.
        float extraOS = Math.abs(overScrollRight) - mTotalDragDistance;
        float slingshotDist = mRefreshSpinnerFinalOffset;
        // Clamped to 0..2, so at most two slingshot distances of overshoot count.
        float tensionSlingshotPercent =
                Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
        // x/4 - (x/4)², doubled, rises from 0 to 0.5 as x goes from 0 to 2, so each extra pixel
        // moves the spinner less. A pull of 240 gives extraOS 80, x 0.5, tension 0.219, extraMove
        // 70 and targetX = -80 + 230 = 150.
        float tensionPercent = (float)((tensionSlingshotPercent / 4) - Math.pow(
                (tensionSlingshotPercent / 4), 2)) * 2f;
        // Capped at slingshotDist, so the spinner moves at most two slingshot distances (320 px at
        // density 2) from its original offset.
        float extraMove = slingshotDist * tensionPercent * 2;

        int targetX = mRefreshOriginalOffset
                + (int)((slingshotDist * dragPercent) + extraMove);

        if (mRefreshView.getVisibility() != View.VISIBLE)
        {
            mRefreshView.setVisibility(View.VISIBLE);
        }
        // A cancelled earlier pull can leave the view shrunk by the scale-down; this restores full
        // size.
        ViewCompat.setScaleX(mRefreshView, 1f);
        ViewCompat.setScaleY(mRefreshView, 1f);

        float strokeStart;
        // Below the trigger the circle dims to STARTING_PROGRESS_ALPHA and the arc grows. At or
        // past the trigger it fades to full alpha and the arc keeps its last length.
        if (overScrollRight < mTotalDragDistance)
        {
            // The running check keeps each move event from restarting a fade that is already under
            // way.
            if (mRefreshProgress.getAlpha() > STARTING_PROGRESS_ALPHA
                    && !isAnimationRunning(mRefreshAlphaStartAnimation))
            {
                startRefreshProgressAlphaStartAnimation();
            }
            strokeStart = adjustedPercent * .8f;
            mRefreshProgress.setStartEndTrim(0f, Math.min(MAX_PROGRESS_ANGLE, strokeStart));
            mRefreshProgress.setArrowScale(Math.min(1f, adjustedPercent));
        }
        else
        {
            if (mRefreshProgress.getAlpha() < 255
                    && !isAnimationRunning(mRefreshAlphaMaxAnimation))
            {
                startRefreshProgressAlphaMaxAnimation();

            }
        }

        // Starts at -0.125 with no pull and increases with both pull and tension; a pull of 120 at
        // density 2 gives about -0.008.
        float rotation = (-0.25f + .4f * adjustedPercent + tensionPercent * 2) * .5f;
        mRefreshProgress.setProgressRotation(rotation);
        setRefreshTargetOffsetLeftAndRight(targetX - mRefreshCurrentTargetOffset);
    }

    /**
     * Linear interpolation from mFrom to the hidden offset; e.g. from 150 to -80 at
     * interpolatedTime 0.5 gives 35.
     */
    private void moveRefreshToStart(float interpolatedTime)
    {
        int targetX = mFrom + (int)((mRefreshOriginalOffset - mFrom) * interpolatedTime);
        int offset = targetX - mRefreshView.getLeft();
        setRefreshTargetOffsetLeftAndRight(offset);
    }

    /**
     * When the tracked pointer lifts, tracking moves to pointer index 0, or to 1 if the lifted one
     * was index 0. mInitialDownX and mInitialMotionX stay as they were, so the new pointer's
     * distance is measured from the old origin.
     */
    private void onSecondaryPointerUp(MotionEvent ev)
    {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == mActivePointerId)
        {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Scales the whole spinner on both axes; 0 makes it invisible and 1 is full size.
     */
    private void setLoadMoreAnimationProgress(float progress)
    {
        ViewCompat.setScaleX(mLoadMoreView, progress);
        ViewCompat.setScaleY(mLoadMoreView, progress);
    }

    /**
     * Sets background and progress alpha together; the end listener uses it to return both to
     * MAX_ALPHA after hiding.
     */
    private void setLoadMoreColorViewAlpha(int targetAlpha)
    {
        mLoadMoreView.getBackground().setAlpha(targetAlpha);
        mLoadMoreProgress.setAlpha(targetAlpha);
    }

    /**
     * bringToFront reorders the children, which is why onMeasure rescans the spinner indexes. The
     * offset field is read back from getLeft so it always matches the view.
     */
    private void setLoadMoreTargetOffsetLeftAndRight(int offset)
    {
        mLoadMoreView.bringToFront();
        mLoadMoreView.offsetLeftAndRight(offset);
        mLoadMoreCurrentTargetOffset = mLoadMoreView.getLeft();
    }

    /**
     * Does nothing when the state is unchanged. Turning on slides the spinner from where it is to
     * its resting place, and turning off shrinks it. mLoadMoreListener decides what to do at the
     * end from mLoadingMore and mNotifyLoadMore, so both are set before the animation starts.
     */
    private void setLoadingMore(boolean loadingMore, boolean notify)
    {
        if (mLoadingMore != loadingMore)
        {
            mNotifyLoadMore = notify;
            ensureTarget();
            mLoadingMore = loadingMore;
            if (mLoadingMore)
            {
                animateLoadMoreOffsetToCorrectPosition(mLoadMoreCurrentTargetOffset,
                        mLoadMoreListener);
            }
            else
            {
                startLoadMoreScaleDownAnimation(mLoadMoreListener);
            }
        }
    }

    private void setRefreshAnimationProgress(float progress)
    {
        ViewCompat.setScaleX(mRefreshView, progress);
        ViewCompat.setScaleY(mRefreshView, progress);
    }

    private void setRefreshColorViewAlpha(int targetAlpha)
    {
        mRefreshView.getBackground().setAlpha(targetAlpha);
        mRefreshProgress.setAlpha(targetAlpha);
    }

    private void setRefreshTargetOffsetLeftAndRight(int offset)
    {
        mRefreshView.bringToFront();
        mRefreshView.offsetLeftAndRight(offset);
        mRefreshCurrentTargetOffset = mRefreshView.getLeft();
    }

    /**
     * Refresh counterpart of the private setLoadingMore; mRefreshListener reads mRefreshing and
     * mNotifyRefresh when the slide or shrink ends.
     */
    private void setRefreshing(boolean refreshing, final boolean notify)
    {
        if (mRefreshing != refreshing)
        {
            mNotifyRefresh = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing)
            {
                animateRefreshOffsetToCorrectPosition(mRefreshCurrentTargetOffset, mRefreshListener);
            }
            else
            {
                startRefreshScaleDownAnimation(mRefreshListener);
            }
        }
    }

    /**
     * Fades the progress alpha linearly from startingAlpha to endingAlpha over 300 ms; e.g. 255 to
     * 76 gives 165 halfway. The view's listener is set to null so a fade does not run the
     * end-of-transition handling, and the animation is returned so callers can check it with
     * isAnimationRunning.
     */
    private Animation startLoadMoreAlphaAnimation(final int startingAlpha, final int endingAlpha)
    {
        Animation alpha = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                mLoadMoreProgress.setAlpha(
                        (int)(startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
            }
        };
        alpha.setDuration(ALPHA_ANIMATION_DURATION);
        mLoadMoreView.setAnimationListener(null);
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(alpha);
        return alpha;
    }

    private void startLoadMoreProgressAlphaMaxAnimation()
    {
        mLoadMoreAlphaMaxAnimation = startLoadMoreAlphaAnimation(mLoadMoreProgress.getAlpha(), 255);
    }

    private void startLoadMoreProgressAlphaStartAnimation()
    {
        mLoadMoreAlphaStartAnimation = startLoadMoreAlphaAnimation(mLoadMoreProgress.getAlpha(),
                STARTING_PROGRESS_ALPHA);
    }

    /**
     * Shrinks the spinner from scale 1 to 0 over 150 ms. The given listener, even null, is
     * installed on the view.
     */
    private void startLoadMoreScaleDownAnimation(AnimationListener listener)
    {
        mLoadMoreScaleDownAnimation = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                setLoadMoreAnimationProgress(1 - interpolatedTime);
            }
        };
        mLoadMoreScaleDownAnimation.setDuration(SCALE_DOWN_DURATION);
        mLoadMoreView.setAnimationListener(listener);
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreScaleDownAnimation);
    }

    /**
     * Shows the spinner at full progress alpha and grows it from scale 0 to 1 over the platform's
     * medium animation time.
     */
    private void startLoadMoreScaleUpAnimation(AnimationListener listener)
    {
        mLoadMoreView.setVisibility(View.VISIBLE);
        mLoadMoreProgress.setAlpha(255);
        mLoadMoreScaleAnimation = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                setLoadMoreAnimationProgress(interpolatedTime);
            }
        };
        mLoadMoreScaleAnimation.setDuration(mMediumAnimationDuration);
        if (listener != null)
        {
            mLoadMoreView.setAnimationListener(listener);
        }
        mLoadMoreView.clearAnimation();
        mLoadMoreView.startAnimation(mLoadMoreScaleAnimation);
    }

    /**
     * Refresh counterpart of startLoadMoreAlphaAnimation, with the same null listener and linear
     * fade.
     */
    private Animation startRefreshAlphaAnimation(final int startingAlpha, final int endingAlpha)
    {
        Animation alpha = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                mRefreshProgress.setAlpha(
                        (int)(startingAlpha + ((endingAlpha - startingAlpha) * interpolatedTime)));
            }
        };
        alpha.setDuration(ALPHA_ANIMATION_DURATION);
        mRefreshView.setAnimationListener(null);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(alpha);
        return alpha;
    }

    private void startRefreshProgressAlphaMaxAnimation()
    {
        mRefreshAlphaMaxAnimation = startRefreshAlphaAnimation(mRefreshProgress.getAlpha(), 255);
    }

    private void startRefreshProgressAlphaStartAnimation()
    {
        mRefreshAlphaStartAnimation = startRefreshAlphaAnimation(mRefreshProgress.getAlpha(),
                STARTING_PROGRESS_ALPHA);
    }

    /**
     * Refresh counterpart of the 150 ms shrink to scale 0.
     */
    private void startRefreshScaleDownAnimation(AnimationListener listener)
    {
        mRefreshScaleDownAnimation = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                setRefreshAnimationProgress(1 - interpolatedTime);
            }
        };
        mRefreshScaleDownAnimation.setDuration(SCALE_DOWN_DURATION);
        mRefreshView.setAnimationListener(listener);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshScaleDownAnimation);
    }

    /**
     * Refresh counterpart of the scale-up, which also makes the view visible at full alpha.
     */
    private void startRefreshScaleUpAnimation(AnimationListener listener)
    {
        mRefreshView.setVisibility(View.VISIBLE);
        mRefreshProgress.setAlpha(255);
        mRefreshScaleAnimation = new Animation()
        {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation)
            {
                setRefreshAnimationProgress(interpolatedTime);
            }
        };
        mRefreshScaleAnimation.setDuration(mMediumAnimationDuration);
        if (listener != null)
        {
            mRefreshView.setAnimationListener(listener);
        }
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mRefreshScaleAnimation);
    }

    /**
     * The resting left edge is the final offset minus the spinner width: 160 - 80 = 80 px at
     * density 2, so the circle stops 80 px in from the left. The arrow shrinks away as the spinner
     * travels.
     */
    private final Animation mRefreshAnimateToCorrectPosition = new Animation()
    {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            int targetX =
                    (int)mRefreshSpinnerFinalOffset - Math.abs(mRefreshOriginalOffset);
            int endTarget = targetX;
            int targetWidth = mFrom + (int)((endTarget - mFrom) * interpolatedTime);
            int offset = targetWidth - mRefreshView.getLeft();
            setRefreshTargetOffsetLeftAndRight(offset);
            mRefreshProgress.setArrowScale(1 - interpolatedTime);
        }
    };

    /**
     * The resting left edge is mLoadMoreSpinnerFinalOffset plus the spinner width, which is taken
     * from the refresh offset because both spinners have the same size. In a 1080 px layout that
     * is 840 + 80 = 920, leaving the circle's right edge 80 px from the right, which mirrors the
     * refresh spinner.
     */
    private final Animation mLoadMoreAnimateToCorrectPosition = new Animation()
    {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            int targetX = (int)mLoadMoreSpinnerFinalOffset + Math.abs(mRefreshOriginalOffset);
            int endTarget = targetX;
            int targetWidth =
                    mFrom + (int)((endTarget - mFrom) * interpolatedTime);
            int offset = targetWidth - mLoadMoreView.getLeft();
            setLoadMoreTargetOffsetLeftAndRight(offset);
            mLoadMoreProgress.setArrowScale(1 - interpolatedTime);
        }
    };

    private final Animation mRefreshAnimateToStartPosition = new Animation()
    {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            moveRefreshToStart(interpolatedTime);
        }
    };

    private final Animation mLoadMoreAnimateToStartPosition = new Animation()
    {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t)
        {
            moveLoadMoreToStart(interpolatedTime);
        }
    };

    /**
     * Runs when the trigger slide, the programmatic scale-up or the scale-down ends. If
     * refreshing, it starts the progress and calls onRefresh only for swipe-triggered refreshes;
     * otherwise it hides the view, restores full alpha and moves it back to the hidden offset.
     */
    private final AnimationListener mRefreshListener = new AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (mRefreshing)
            {
                // Make sure the progress view is fully visible
                mRefreshProgress.setAlpha(255);
                mRefreshProgress.start();
                if (mNotifyRefresh && mCallbacks != null)
                {
                    mCallbacks.onRefresh();
                }
            }
            else
            {
                mRefreshProgress.stop();
                mRefreshView.setVisibility(View.GONE);
                setRefreshColorViewAlpha(MAX_ALPHA);
                // Return the circle to its start position
                setRefreshTargetOffsetLeftAndRight(mRefreshOriginalOffset
                        - mRefreshCurrentTargetOffset);
            }
            // Resyncs the stored offset with the view in both branches.
            mRefreshCurrentTargetOffset = mRefreshView.getLeft();
        }
    };

    /**
     * Load-more counterpart of mRefreshListener, calling onLoadMore only when mNotifyLoadMore is
     * set.
     */
    private final AnimationListener mLoadMoreListener = new AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (mLoadingMore)
            {
                // Make sure the progress view is fully visible
                mLoadMoreProgress.setAlpha(255);
                mLoadMoreProgress.start();
                if (mNotifyLoadMore && mCallbacks != null)
                {
                    mCallbacks.onLoadMore();
                }
            }
            else
            {
                mLoadMoreProgress.stop();
                mLoadMoreView.setVisibility(View.GONE);
                setLoadMoreColorViewAlpha(MAX_ALPHA);
                setLoadMoreTargetOffsetLeftAndRight(mLoadMoreOriginalOffset
                        - mLoadMoreCurrentTargetOffset);
            }
            mLoadMoreCurrentTargetOffset = mLoadMoreView.getLeft();
        }
    };

    /**
     * Draws every other child first, then the refresh spinner, then the load-more spinner, so both
     * appear above the content. With children [refresh, loadMore, target] at indexes 0, 1, 2, i=0
     * maps to 2, i=1 to 0 and i=2 to 1.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i)
    {
        if (mRefreshViewIndex < 0 || mLoadMoreViewIndex < 0)
        {
            return i;
        }
        else if (i == childCount - 2)
        {
            // Draw refresh view in second to last position
            return mRefreshViewIndex;
        }
        else if (i == childCount - 1)
        {
            // Draw load more view in last position
            return mLoadMoreViewIndex;
        }
        else if (i >= mRefreshViewIndex)
        {
            // Skips past the refresh spinner's index, and past the load-more index as well when it
            // falls at or below the shifted position.
            int pos = i + 1;
            return pos >= mLoadMoreViewIndex ? i + 2 : pos;
        }
        else if (i >= mLoadMoreViewIndex)
        {
            int pos = i + 1;
            return pos >= mRefreshViewIndex ? i + 2 : pos;
        }
        return i;
    }

    /**
     * The navbar height plus the category header height become the top of the band onLayout
     * centers the spinners in, and the two colors go to the progress drawables. The band takes
     * effect at the next layout pass.
     */
    public void initUI(String categoryName, SettingsConstants.CategoryTemplate categoryTemplate, int refreshColor, int loadMoreColor)
    {
        mAdditionalToolbarHeight = CategoryUtils.INSTANCE.getCategoryHeight(getContext(), categoryTemplate, categoryName);
        mToolbarHeight = NavbarUtils.getNavbarHeight(categoryName);
        setRefreshProgressColor(refreshColor);
        setLoadMoreProgressColor(loadMoreColor);
    }

    public boolean isLoadingMore()
    {
        return mLoadingMore;
    }

    public boolean isRefreshing()
    {
        return mRefreshing;
    }

    /**
     * Takes over the gesture only once the finger passes the touch slop in a direction that fits
     * the child's scroll position: right when refresh is allowed, left when load more is allowed.
     * While either mode is active it never intercepts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!isEnabled() || mLoadingMore || mRefreshing)
        {
            // Fail fast if we're not in a state where a swipe is possible
            return false;
        }

        ensureTarget();

        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture first returns both spinners to their hidden offsets.
                setRefreshTargetOffsetLeftAndRight(mRefreshOriginalOffset
                        - mRefreshView.getLeft());
                setLoadMoreTargetOffsetLeftAndRight(mLoadMoreOriginalOffset
                        - mLoadMoreView.getLeft());
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                final float initialX = getMotionEventX(ev, mActivePointerId);
                if (initialX == -1)
                {
                    return false;
                }
                mInitialDownX = initialX;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER)
                {
                    return false;
                }
                final float x = getMotionEventX(ev, mActivePointerId);
                if (x == -1)
                {
                    return false;
                }
                final float xDiff = x - mInitialDownX;
                // With a slop of 16 px, a move 20 px right of the down point at the child's left
                // edge starts a refresh drag.
                if (!mIsBeingDragged && ((xDiff > mTouchSlop && canRefresh())
                        || (xDiff < -mTouchSlop && canLoadMore())))
                {
                    // The origin is set slop pixels to the right of the down point in both
                    // directions, and all later distances in onTouchEvent are measured from it.
                    mInitialMotionX = mInitialDownX + mTouchSlop;
                    mIsBeingDragged = true;
                    // Both spinners start dim; the move handlers fade the active one up once it
                    // passes the trigger.
                    mRefreshProgress.setAlpha(STARTING_PROGRESS_ALPHA);
                    mLoadMoreProgress.setAlpha(STARTING_PROGRESS_ALPHA);
                }
                break;
            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }

        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    /**
     * The content fills the padded area. Each spinner is placed at its current horizontal offset
     * and centered vertically in the space below startY; e.g. with height 1920, startY 300 and an
     * 80 px spinner, top = 300 + (1620 - 80) / 2 = 1070 and bottom = 1150.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0)
        {
            return;
        }
        if (mTarget == null)
        {
            ensureTarget();
        }
        if (mTarget == null)
        {
            return;
        }
        final View child = mTarget;
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        int refreshWidth = mRefreshView.getMeasuredWidth();
        int refreshHeight = mRefreshView.getMeasuredHeight();
        int startY = mToolbarHeight + mAdditionalToolbarHeight;
        int maxRefreshHeight = height - startY;
        mRefreshView.layout(mRefreshCurrentTargetOffset, startY + (maxRefreshHeight - refreshHeight) /2,
                mRefreshCurrentTargetOffset + refreshWidth,
                startY + (maxRefreshHeight + refreshHeight) / 2);
        // The load-more spinner uses the refresh spinner's measured size; both are measured to
        // mRefreshWidth by mRefreshHeight.
        mLoadMoreView.layout(mLoadMoreCurrentTargetOffset, startY + (maxRefreshHeight - refreshHeight) / 2,
                mLoadMoreCurrentTargetOffset + refreshWidth,
                startY + (maxRefreshHeight + refreshHeight) / 2);
    }

    /**
     * Measures the content exactly to the padded size and each spinner exactly to mRefreshWidth by
     * mRefreshHeight. It then works out the hidden and resting offsets once and rescans the child
     * indexes used for drawing order.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTarget == null)
        {
            ensureTarget();
        }
        if (mTarget == null)
        {
            return;
        }
        mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() -
                getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        mRefreshView.measure(MeasureSpec.makeMeasureSpec(mRefreshWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));
        mLoadMoreView.measure(MeasureSpec.makeMeasureSpec(mRefreshWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRefreshHeight, MeasureSpec.EXACTLY));

        // Runs only on the first measure that finds a target; later size changes keep the offsets
        // derived from that first width.
        if (!mOriginalOffsetCalculated)
        {
            mOriginalOffsetCalculated = true;
            // Hidden just off the left edge, e.g. -80 at density 2.
            mRefreshCurrentTargetOffset = mRefreshOriginalOffset = -mRefreshView.getMeasuredWidth();
            mRefreshSpinnerFinalOffset = getResources().getDisplayMetrics().density *
                    2 * CIRCLE_DIAMETER;
            mLoadMoreCurrentTargetOffset = mLoadMoreOriginalOffset = getMeasuredWidth();
            mLoadMoreSpinnerFinalOffset =
                    getMeasuredWidth() - mRefreshSpinnerFinalOffset - mRefreshView.getMeasuredWidth();
        }
        // Reset and rescanned on every pass, because bringToFront changes the order of the
        // children.
        mRefreshViewIndex = -1;
        mLoadMoreViewIndex = -1;
        // Get the indexes of the refresh and load more views.
        for (int index = 0; index < getChildCount(); index++)
        {
            if (getChildAt(index) == mRefreshView)
            {
                mRefreshViewIndex = index;
            }
            else if (getChildAt(index) == mLoadMoreView)
            {
                mLoadMoreViewIndex = index;
            }
        }
    }

    /**
     * Handles the gesture once onInterceptTouchEvent has taken it, or when no child consumed it.
     * Moves drive the spinner for whichever direction is still allowed, UP finishes it according
     * to the distance, and CANCEL always backs it out.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!isEnabled())
        {
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                mIsBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

                if (pointerIndex < 0)
                {
                    return false;
                }

                final float x = MotionEventCompat.getX(ev, pointerIndex);
                // The same damped distance is used at release; e.g. a finger 340 px right of
                // mInitialMotionX gives 170, past the 160 px trigger at density 2.
                final float overScrollHorizontal = (x - mInitialMotionX) * DRAG_RATE;
                if (mIsBeingDragged)
                {
                    // When the pull's direction does not match an allowed action, the event is
                    // reported as not handled.
                    if (overScrollHorizontal > 0 && canRefresh())
                    {
                        mRefreshStarted = true;
                        moveRefreshSpinner(overScrollHorizontal);
                    }
                    else if (overScrollHorizontal < 0 & canLoadMore())
                    {
                        mLoadMoreStarted = true;
                        // Negated so moveLoadMoreSpinner receives a positive distance.
                        moveLoadMoreSpinner(-overScrollHorizontal);
                    }
                    else
                    {
                        return false;
                    }
                }
                break;
            case MotionEventCompat.ACTION_POINTER_DOWN:

            {
                final int index = MotionEventCompat.getActionIndex(ev);
                if (index < 0)
                {
                    return false;
                }
                // A new finger takes over tracking without moving the origin, so its distance is
                // measured from the first finger's start.
                mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            {
                pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
                if (pointerIndex < 0)
                {
                    return false;
                }
                final float horizontal = MotionEventCompat.getX(ev, pointerIndex);
                final float releaseOverScroll = (horizontal - mInitialMotionX) * DRAG_RATE;
                mIsBeingDragged = false;
                // Only a spinner that actually moved is finished, and only if its direction is
                // still allowed at release; refresh is checked first.
                if (canRefresh() && mRefreshStarted)
                {
                    mRefreshStarted = false;
                    finishRefreshSpinner(releaseOverScroll);
                }
                else if (canLoadMore() && mLoadMoreStarted)
                {
                    mLoadMoreStarted = false;
                    // Negated so the leftward pull arrives as a positive distance.
                    finishLoadMoreSpinner(-releaseOverScroll);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (mRefreshStarted)
                {
                    mRefreshStarted = false;
                    // Zero is below the trigger, so a cancelled gesture always slides the spinner
                    // back out.
                    finishRefreshSpinner(0);
                }
                if (mLoadMoreStarted)
                {
                    mLoadMoreStarted = false;
                    finishLoadMoreSpinner(0);
                }
                mActivePointerId = INVALID_POINTER;
                return false;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * May be null; the end listeners check for null before calling it.
     */
    public void setCallbacks(Callbacks callbacks)
    {
        mCallbacks = callbacks;
    }

    public void setLoadMoreBackgroundColor(int color)
    {
        mLoadMoreView.setBackgroundColor(color);
    }

    /**
     * Only gates new pulls through canLoadMore; a load that is already running is not stopped.
     */
    public void setLoadMoreEnabled(boolean enabled)
    {
        mLoadMoreEnabled = enabled;
    }

    public void setLoadMoreProgressColor(int loadMoreColor)
    {
        mLoadMoreProgress.setColorSchemeColors(loadMoreColor);
    }

    /**
     * Notify the widget that load more state has changed. Do not call this when
     * loading more is triggered by a swipe gesture.
     *
     * @param loadingMore Whether or not the view should show load more progress.
     */
    public void setLoadingMore(boolean loadingMore)
    {
        // Turning on from code skips the slide: the spinner is placed directly at
        // mLoadMoreSpinnerFinalOffset (840 in a 1080 px layout at density 2) and scaled up, with
        // notification off so onLoadMore is not called. Turning off, or a repeated true, goes
        // through the private setter, which does nothing when the state is unchanged.
        if (loadingMore && mLoadingMore != loadingMore)
        {
            // scale and show
            mLoadingMore = loadingMore;
            int end = (int)mLoadMoreSpinnerFinalOffset;
            setLoadMoreTargetOffsetLeftAndRight(end - mLoadMoreCurrentTargetOffset);
            mNotifyLoadMore = false;
            startLoadMoreScaleUpAnimation(mLoadMoreListener);
        }
        else
        {
            setLoadingMore(loadingMore, false /* notify */);
        }
    }

    public void setRefreshBackgroundColor(int color)
    {
        mRefreshView.setBackgroundColor(color);
    }

    /**
     * Only gates new pulls through canRefresh; a refresh that is already running is not stopped.
     */
    public void setRefreshEnabled(boolean enabled)
    {
        mRefreshEnabled = enabled;
    }

    public void setRefreshProgressColor(int refreshColor)
    {
        mRefreshProgress.setColorSchemeColors(refreshColor);
    }

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param refreshing Whether or not the view should show refresh progress.
     */
    public void setRefreshing(boolean refreshing)
    {
        // Turning on from code places the spinner directly at mRefreshSpinnerFinalOffset (160 at
        // density 2) and scales it up without calling onRefresh. Any other call goes through the
        // private setter, which ignores unchanged state.
        if (refreshing && mRefreshing != refreshing)
        {
            // scale and show
            mRefreshing = refreshing;
            int end = (int)mRefreshSpinnerFinalOffset;
            setRefreshTargetOffsetLeftAndRight(end - mRefreshCurrentTargetOffset);
            mNotifyRefresh = false;
            startRefreshScaleUpAnimation(mRefreshListener);
        }
        else
        {
            setRefreshing(refreshing, false /* notify */);
        }
    }

    /**
     * Each method is called from an end listener once a swipe-triggered start has brought the
     * spinner to its resting place and started its progress.
     */
    public interface Callbacks
    {
        void onLoadMore();

        void onRefresh();
    }
}
