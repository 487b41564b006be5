/*
 * A vertical container that wraps one content view with a pull-down refresh spinner above it and a
 * pull-up load-more footer below it. onInterceptTouchEvent decides when a vertical drag starts,
 * and onTouchEvent then either moves the spinner through moveSpinner or shifts the content through
 * onScrollY and updateScroll. dispatchTouchEvent settles the load-more outcome when the finger
 * lifts, and finishSpinner settles the refresh outcome. mStatus tracks the load-more phases,
 * mRefreshing and mLoadingMore record whether each operation is active, and Callbacks reports when
 * a refresh or load begins. The spinner is shifted directly with offsetTopAndBottom, while
 * layout() places the content and footer from mTargetOffset and mLoadMoreOffset; initUI must run
 * before the first measure pass, which fixes the spinner's resting and final positions.
 */
package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.data.SettingsConstants;

public class SwipeRefreshLayout extends ViewGroup {
    /**
     * Caps the arc end passed to setStartEndTrim while dragging; moveSpinner multiplies the
     * adjusted drag percent by it, so a full pull gives 0.8.
     */
    private static final float MAX_PROGRESS_ANGLE = 0.8F;
    private int mActivePointerId;
    private int mAdditionalToolbarHeight;
    private Animation mAlphaMaxAnimation;
    private Animation mAlphaStartAnimation;
    private Callbacks mCallbacks;
    /**
     * Last known top of the spinner view, refreshed after every shift so relative offsets can be
     * computed as target minus this value; layout() also places the spinner here.
     */
    private int mCurrentTargetOffsetTop;
    private final DecelerateInterpolator mDecelerateInterpolator;
    /**
     * Starting spinner top for the position animations, captured before each one starts.
     */
    private int mFrom;
    private HeaderListener mHeaderListener;
    private float mInitialDownX;
    /**
     * Y of the down event; it is moved by the touch slop once a drag begins so that pull distances
     * start near zero.
     */
    private float mInitialDownY;
    private boolean mIsBeingDragged;
    private float mLastX;
    private float mLastY;
    private int mLoadMoreHeight;
    /**
     * Copy of mTargetOffset while it is negative in a load-more or idle state; layout() adds
     * mLoadMoreHeight to it, so 0 keeps the footer just below the bottom edge and -mLoadMoreHeight
     * shows it fully.
     */
    private int mLoadMoreOffset;
    /**
     * Pull distance in pixels past which releasing starts a load; it stays 0 until onMeasure
     * raises it to at least mLoadMoreHeight, and while it is 0 onCheckCanLoadMore is false.
     */
    private float mLoadMoreTriggerOffset;
    private LoadMoreView mLoadMoreView;
    private boolean mLoadingMore;
    private int mMediumAnimationDuration;
    /**
     * Whether the end of the move-to-final animation should call onRefresh; user drags set it,
     * programmatic setRefreshing clears it.
     */
    private boolean mNotifyRefresh;
    private boolean mOriginalOffsetCalculated;
    /**
     * Spinner top at rest, computed once in onMeasure so the spinner's bottom lines up with the
     * toolbar plus category height.
     */
    private int mOriginalOffsetTop;
    private MaterialProgressDrawable mRefreshProgress;
    private boolean mRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private int mRefreshHeight;
    private RefreshView mRefreshView;
    /**
     * Child index of the spinner found in onMeasure, or -1; getChildDrawingOrder uses it to draw
     * the spinner last.
     */
    private int mRefreshViewIndex;
    private int mRefreshWidth;
    private boolean mRefreshing;
    /**
     * Spinner top while refreshing: toolbar plus category height plus 48dp.
     */
    private float mSpinnerFinalOffset;
    /**
     * 0 is idle, negative values are refresh phases, and 1 to 4 are the load-more phases swiping,
     * release, loading and complete, as read by the predicates below.
     */
    private int mStatus;
    private View mTarget;
    /**
     * Vertical shift that layout() applies to the content view; a negative value pushes the
     * content up to reveal the footer.
     */
    private int mTargetOffset;
    private int mToolbarHeight;
    /**
     * Half-scaled pull distance needed to trigger a refresh; the constructor sets it to 48dp.
     */
    private float mTotalRefreshDragDistance;
    private final int mTouchSlop;
    private final Animation.AnimationListener mRefreshListener;
    private final Animation mAnimateToStartPosition;
    private final Animation mAnimateToCorrectPosition;
    private AutoScroller mAutoScroller;

    /**
     * Predicates over mStatus: load-more phases are positive, refresh phases are negative and idle
     * is zero.
     */
    private boolean isDefaultStatus() {
        return this.mStatus == 0;
    }

    private boolean isSwipingToRefreshStatus() {
        return this.mStatus == -1;
    }

    private boolean isReleaseToRefreshStatus() {
        return this.mStatus == -2;
    }

    private boolean isRefreshingStatus() {
        return this.mStatus == -3;
    }

    private boolean isRefreshCompleteStatus() {
        return this.mStatus == -4;
    }

    private boolean isLoadMoreStatus() {
        return this.mStatus > 0;
    }

    private boolean isSwipingToLoadMoreStatus() {
        return this.mStatus == 1;
    }

    private boolean isReleaseToLoadMoreStatus() {
        return this.mStatus == 2;
    }

    private boolean isLoadingMoreStatus() {
        return this.mStatus == 3;
    }

    private boolean isLoadMoreCompleteStatus() {
        return this.mStatus == 4;
    }

    private void setStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public boolean isRefreshing() {
        return this.mRefreshing;
    }

    public boolean isLoadingMore() {
        return this.mLoadingMore;
    }

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the animations that share the spinner view and converts the 40dp spinner size and
     * 48dp threshold to pixels. It adds the spinner and footer as the first two children, so any
     * inflated content view comes after them.
     */
    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mStatus = 0;
        this.mRefreshViewIndex = -1;
        this.mRefreshEnabled = true;
        this.mLoadMoreEnabled = true;
        this.mTotalRefreshDragDistance = -1.0F;
        // Listener for the scale-up, move-to-final and scale-down runs. It branches on
        // mRefreshing, so it starts spinning after the first two and hides and resets the spinner
        // after the last.
        this.mRefreshListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if(mRefreshing) {
                    mRefreshProgress.setAlpha(255);
                    mRefreshProgress.start();
                    if(mNotifyRefresh && mCallbacks != null) {
                        mCallbacks.onRefresh();
                    }
                } else {
                    mRefreshProgress.stop();
                    mRefreshView.setVisibility(View.GONE);
                    setColorViewAlpha(255);
                    // Snaps the spinner back to its resting top so the next pull starts from
                    // there.
                    setTargetOffsetTopAndBottom(mOriginalOffsetTop - mCurrentTargetOffsetTop);
                }

                mCurrentTargetOffsetTop = mRefreshView.getTop();
            }
        };
        this.mAnimateToStartPosition = new Animation() {
            public void applyTransformation(float interpolatedTime, Transformation t) {
                moveToStart(interpolatedTime);
            }
        };
        this.mAnimateToCorrectPosition = new Animation() {
            public void applyTransformation(float interpolatedTime, Transformation t) {
                int targetTop= (int)mSpinnerFinalOffset;
                // Interpolates the top from mFrom to mSpinnerFinalOffset, then subtracts the
                // current top because offsetTopAndBottom is relative; e.g. from 16 to 104 at time
                // 0.5 gives 60, and with the view at 40 the step is 20.
                int offset = mFrom + (int)((float)(targetTop - mFrom) * interpolatedTime);
                int currentTop = mRefreshView.getTop();
                offset -= currentTop;
                setTargetOffsetTopAndBottom(offset);
                // The pull arrow shrinks from full size to nothing as the spinner settles.
                mRefreshProgress.setArrowScale(1.0F - interpolatedTime);
            }
        };
        this.mAutoScroller = new AutoScroller();
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Resources resources = this.getResources();
        this.mMediumAnimationDuration = resources.getInteger(android.R.integer.config_mediumAnimTime);
        this.mDecelerateInterpolator = new DecelerateInterpolator(2.0F);
        float density = resources.getDisplayMetrics().density;
        this.mRefreshWidth = (int)(40.0F * density);
        this.mRefreshHeight = (int)(40.0F * density);
        this.mTotalRefreshDragDistance = 48.0F * density;
        this.createRefreshView();
        this.createLoadMoreView();
        // Lets getChildDrawingOrder draw the spinner above the content whatever the child order.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        this.setWillNotDraw(false);
    }

    private void createRefreshView() {
        // The spinner circle and its progress drawable share one background color value, and the
        // spinner stays hidden until a pull or setRefreshing shows it.
        this.mRefreshView = new RefreshView(this.getContext(), -328966, 20.0F);
        this.mRefreshProgress = new MaterialProgressDrawable(this.getContext(), this);
        this.mRefreshProgress.setBackgroundColor(-328966);
        this.mRefreshView.setImageDrawable(this.mRefreshProgress);
        this.mRefreshView.setVisibility(View.GONE);
        this.addView(this.mRefreshView);
    }

    private void createLoadMoreView() {
        this.mLoadMoreView = new LoadMoreView(this.getContext());
        // FrameLayout.LayoutParams extends MarginLayoutParams, which onMeasure and layout() cast
        // the footer's params to.
        this.addView(this.mLoadMoreView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initUI(final String categoryId, final SettingsConstants.CategoryTemplate template, final int progressColor, final int loadMoreColor) {
        this.initUI(categoryId, template, progressColor, loadMoreColor, false);
    }

    /**
     * Reads the category strip height and the full or collapsed navbar height used to position the
     * spinner. These only take effect if set before the first onMeasure, which fixes the resting
     * and final tops once.
     */
    public void initUI(final String categoryId, final SettingsConstants.CategoryTemplate template, final int progressColor, final int loadMoreColor, boolean collapsedNavbar) {
        CategoryUtils categoryUtils = CategoryUtils.INSTANCE;
        Context context = this.getContext();
        this.mAdditionalToolbarHeight = categoryUtils.getCategoryHeight(context, template, categoryId);
        this.mToolbarHeight = collapsedNavbar ? NavbarUtils.getCollapsedNavbarHeight(categoryId) : NavbarUtils.getNavbarHeight(categoryId);
        this.setRefreshProgressColor(progressColor);
        this.setLoadMoreProgressColor(loadMoreColor);
    }

    public void setRefreshProgressColor(int color) {
        this.mRefreshProgress.setColorSchemeColors(color);
    }

    public void setLoadMoreProgressColor(int color) {
        this.mLoadMoreView.setProgressColor(color);
    }

    public void setRefreshBackgroundColor(int color) {
        this.mRefreshView.setBackgroundColor(color);
    }

    public void setLoadMoreBackgroundColor(int color) {
        this.mLoadMoreView.setBackgroundColor(color);
    }

    /**
     * Animates the spinner from the given top to mSpinnerFinalOffset over 200 ms; a null listener
     * leaves whatever listener was set before.
     */
    private void animateOffsetToCorrectPosition(int from, Animation.AnimationListener listener) {
        this.mFrom = from;
        this.mAnimateToCorrectPosition.reset();
        this.mAnimateToCorrectPosition.setDuration(200L);
        this.mAnimateToCorrectPosition.setInterpolator(this.mDecelerateInterpolator);
        if(listener != null) {
            this.mRefreshView.setAnimationListener(listener);
        }

        // clearAnimation stops any running spinner animation first, because a view holds one
        // animation at a time.
        this.mRefreshView.clearAnimation();
        this.mRefreshView.startAnimation(this.mAnimateToCorrectPosition);
    }

    /**
     * Counterpart that animates the spinner back to mOriginalOffsetTop through moveToStart.
     */
    private void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
        this.mFrom = from;
        this.mAnimateToStartPosition.reset();
        this.mAnimateToStartPosition.setDuration(200L);
        this.mAnimateToStartPosition.setInterpolator(this.mDecelerateInterpolator);
        if(listener != null) {
            this.mRefreshView.setAnimationListener(listener);
        }

        this.mRefreshView.clearAnimation();
        this.mRefreshView.startAnimation(this.mAnimateToStartPosition);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    public void setHeaderListener(HeaderListener listener) {
        this.mHeaderListener = listener;
    }

    /**
     * Same relative-offset math as the move-to-final animation, but toward mOriginalOffsetTop.
     */
    private void moveToStart(float interpolatedTime) {
        int targetTop = this.mFrom + (int)((float)(this.mOriginalOffsetTop - this.mFrom) * interpolatedTime);
        int offset = targetTop - this.mRefreshView.getTop();
        this.setTargetOffsetTopAndBottom(offset);
    }

    private void setAnimationProgress(float progress) {
        ViewCompat.setScaleX(this.mRefreshView, progress);
        ViewCompat.setScaleY(this.mRefreshView, progress);
    }

    private void setColorViewAlpha(int targetAlpha) {
        this.mRefreshView.getBackground().setAlpha(targetAlpha);
        this.mRefreshProgress.setAlpha(targetAlpha);
    }

    /**
     * Brings the spinner above the other children, shifts it by a relative amount and records its
     * new top. Every spinner move goes through here, so mCurrentTargetOffsetTop stays in sync.
     */
    private void setTargetOffsetTopAndBottom(int offset) {
        this.mRefreshView.bringToFront();
        this.mRefreshView.offsetTopAndBottom(offset);
        this.mCurrentTargetOffsetTop = this.mRefreshView.getTop();
    }

    /**
     * Returns -1 when the pointer is not in the event; callers compare against -1 to bail out.
     */
    private float getMotionEventX(MotionEvent ev, int activePointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        return index < 0?-1.0F:MotionEventCompat.getX(ev, index);
    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        return index < 0?-1.0F:MotionEventCompat.getY(ev, index);
    }

    /**
     * Acts only on a change. Turning on animates from the current top to the final offset, and the
     * shared listener then starts spinning and calls onRefresh if notify is set; turning off
     * scales the spinner down, and the listener then hides it.
     */
    private void setRefreshing(boolean refreshing, boolean notify) {
        if(this.mRefreshing != refreshing) {
            this.mNotifyRefresh = notify;
            this.ensureTarget();
            this.mRefreshing = refreshing;
            if(this.mRefreshing) {
                this.animateOffsetToCorrectPosition(this.mCurrentTargetOffsetTop, this.mRefreshListener);
            } else {
                this.startScaleDownAnimation(this.mRefreshListener);
            }
        }

    }

    /**
     * Used by programmatic refresh: shows the spinner and grows it from 0 to full scale over the
     * medium animation time.
     */
    private void startScaleUpAnimation(Animation.AnimationListener listener) {
        this.mRefreshView.setVisibility(View.VISIBLE);
        this.mRefreshProgress.setAlpha(255);
        Animation scaleAnimation = new Animation() {
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(interpolatedTime);
            }
        };
        scaleAnimation.setDuration((long)this.mMediumAnimationDuration);
        if(listener != null) {
            this.mRefreshView.setAnimationListener(listener);
        }

        this.mRefreshView.clearAnimation();
        this.mRefreshView.startAnimation(scaleAnimation);
    }

    /**
     * Fades the arc toward 76, the dimmed level used while the pull is below the threshold.
     */
    private void startProgressAlphaStartAnimation() {
        this.mAlphaStartAnimation = this.startAlphaAnimation(this.mRefreshProgress.getAlpha(), 76);
    }

    /**
     * Fades the arc back to full alpha once the pull passes the threshold.
     */
    private void startProgressAlphaMaxAnimation() {
        this.mAlphaMaxAnimation = this.startAlphaAnimation(this.mRefreshProgress.getAlpha(), 255);
    }

    /**
     * Interpolates alpha linearly over 300 ms and replaces whatever animation the spinner was
     * running. The returned object lets moveSpinner avoid restarting a fade that is already
     * running.
     */
    private Animation startAlphaAnimation(final int startingAlpha, final int endingAlpha) {
        Animation alpha = new Animation() {
            public void applyTransformation(float interpolatedTime, Transformation t) {
                mRefreshProgress.setAlpha((int)((float)startingAlpha + (float)(endingAlpha - startingAlpha) * interpolatedTime));
            }
        };
        alpha.setDuration(300L);
        this.mRefreshView.setAnimationListener(null);
        this.mRefreshView.clearAnimation();
        this.mRefreshView.startAnimation(alpha);
        return alpha;
    }

    /**
     * Shrinks the spinner from full scale to 0 over 150 ms, then leaves the rest to the listener.
     */
    private void startScaleDownAnimation(Animation.AnimationListener listener) {
        Animation scaleAnimation = new Animation() {
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(1.0F - interpolatedTime);
            }
        };
        scaleAnimation.setDuration(150L);
        this.mRefreshView.setAnimationListener(listener);
        this.mRefreshView.clearAnimation();
        this.mRefreshView.startAnimation(scaleAnimation);
    }

    /**
     * Receives the half-scaled pull on release, or 0 on cancel. Past mTotalRefreshDragDistance it
     * starts a user refresh; otherwise it clears the arc, slides the spinner back to rest and
     * scales it down when the slide ends. E.g. at density 1 a finger travel of 120 px gives 60 >
     * 48 and refreshes.
     */
    private void finishSpinner(float overscrollTop) {
        if(overscrollTop > this.mTotalRefreshDragDistance) {
            this.setRefreshing(true, true);
        } else {
            this.mRefreshing = false;
            this.mRefreshProgress.setStartEndTrim(0.0F, 0.0F);
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    startScaleDownAnimation(null);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            };
            this.animateOffsetToStartPosition(this.mCurrentTargetOffsetTop, listener);
            this.mRefreshProgress.showArrow(false);
        }
    }

    /**
     * Maps a pull distance to a spinner position and arc. The first mTotalRefreshDragDistance
     * moves the spinner linearly toward mSpinnerFinalOffset, and extra pull adds tension that tops
     * out at one more slingshotDist. Example at density 1 with resting top 16 and final 104
     * (slingshotDist 88): a pull of 24 gives top 60; a pull of 96 gives extraOS 48, tension about
     * 0.236, extraMove about 41 and top 145; the top never passes 192.
     */
    private void moveSpinner(float overScrollTop) {
        this.mRefreshProgress.showArrow(true);
        float originalDragPercent = overScrollTop / this.mTotalRefreshDragDistance;
        float dragPercent = Math.min(1.0F, Math.abs(originalDragPercent));
        // The arc and arrow only start growing after 40% of the threshold: 0.4 maps to 0 and 1.0
        // maps to 1.
        float adjustedPercent = (float)Math.max((double)dragPercent - 0.4D, 0.0D) * 5.0F / 3.0F;
        float extraOS = Math.abs(overScrollTop) - this.mTotalRefreshDragDistance;
        float slingshotDist = this.mSpinnerFinalOffset - (float)(this.mOriginalOffsetTop);
        float tensionSlingshotPercent = Math.max(0.0F, Math.min(extraOS, slingshotDist * 2.0F) / slingshotDist);
        float tensionPercent = (float)((double)(tensionSlingshotPercent / 4.0F) - Math.pow((double)(tensionSlingshotPercent / 4.0F), 2.0D)) * 2.0F;
        float extraMove = slingshotDist * tensionPercent * 2.0F;
        int targetY = this.mOriginalOffsetTop + (int)(slingshotDist * dragPercent + extraMove);
        float rotation = -0.25F + 0.4F * adjustedPercent + tensionPercent * 2.0F;
        rotation *= 0.5F;
        if(this.mRefreshView.getVisibility() != VISIBLE) {
            this.mRefreshView.setVisibility(VISIBLE);
        }

        this.setAnimationProgress(1.0F);

        // Below the threshold the arc is dimmed and its length follows the pull, e.g.
        // adjustedPercent 0.5 gives a trim end of 0.4; at or past the threshold the arc brightens
        // to full alpha.
        if(overScrollTop < this.mTotalRefreshDragDistance) {
            if(this.mRefreshProgress.getAlpha() > 76 && !this.isAnimationRunning(this.mAlphaStartAnimation)) {
                this.startProgressAlphaStartAnimation();
            }

            float strokeStart = adjustedPercent * MAX_PROGRESS_ANGLE;
            this.mRefreshProgress.setStartEndTrim(0.0F, Math.min(0.8F, strokeStart));
            this.mRefreshProgress.setArrowScale(Math.min(1.0F, adjustedPercent));
        } else if(this.mRefreshProgress.getAlpha() < 255 && !this.isAnimationRunning(this.mAlphaMaxAnimation)) {
            this.startProgressAlphaMaxAnimation();
        }

        this.mRefreshProgress.setProgressRotation(rotation);
        // Turns the absolute target top into the relative shift that setTargetOffsetTopAndBottom
        // expects.
        this.setTargetOffsetTopAndBottom(targetY - this.mCurrentTargetOffsetTop);
    }

    /**
     * True only between an animation's first frame and its end; a null animation counts as not
     * running.
     */
    private boolean isAnimationRunning(Animation animation) {
        return animation != null && animation.hasStarted() && !animation.hasEnded();
    }

    /**
     * When the tracked finger lifts, tracking moves to another of the first two pointers: if index
     * 0 lifts, index 1 takes over; otherwise index 0 does.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if(pointerId == this.mActivePointerId) {
            int newPointerIndex = pointerIndex == 0?1:0;
            this.mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }

    }

    /**
     * Runs when AutoScroller stops. onLoadMore fires only if a load is still requested, the status
     * is loading (3) and the scroll was not aborted, so completion and retract scrolls never
     * trigger it.
     */
    private void autoScrollFinished(boolean aborted) {
        if(this.mLoadingMore && this.isLoadingMoreStatus()) {
            if(!aborted && this.mCallbacks != null) {
                this.mCallbacks.onLoadMore();
            }
        }

    }

    /**
     * Settles the load-more release before children see UP or CANCEL, so this runs even when this
     * view never intercepted the gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.onActivePointerUp();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * On release, a pull short of the trigger (status 1) retracts the footer, and a pull past it
     * (status 2) starts loading.
     */
    private void onActivePointerUp() {
        boolean swipedToLoadMore = this.isSwipingToLoadMoreStatus();
        boolean releaseToLoadMore = this.isReleaseToLoadMoreStatus();
        if(swipedToLoadMore) {
            this.setLoadingMore(false);
        } else if(releaseToLoadMore) {
            this.setLoadingMore(true);
        }

    }

    // Scales the finger delta according to the current load-more state before scrolling the content.
    private void onScrollY(float delta) {
        float resistance = 2.0F;
        boolean swipingToLoadMore = this.isSwipingToLoadMoreStatus();
        boolean releaseToLoadMore = this.isReleaseToLoadMoreStatus();
        // Outside swiping and release: while loading, a downward move before the trigger is
        // blocked, an upward move is halved and any other move is doubled; in every other state
        // moves are halved.
        if(!swipingToLoadMore && !releaseToLoadMore) {
            boolean loadingMore = this.isLoadingMoreStatus();
            if(loadingMore) {
                boolean reachTrigger = -this.mTargetOffset > this.mLoadMoreTriggerOffset;
                if(delta > 0.0F && !reachTrigger) {
                    resistance = 0.0F;
                } else if(delta < 0.0F) {
                    resistance = 0.5F;
                } else {
                    resistance = 2.0F;
                }
            } else {
                resistance = 0.5F;
            }
        } else if(delta > 0.0F) {
            resistance = 2.0F;
        } else {
            resistance = 0.5F;
        }

        delta *= resistance;
        // Never let a single step carry the offset across zero.
        boolean crossesZero = this.mTargetOffset + delta > 0.0F && this.mTargetOffset < 0 || this.mTargetOffset + delta < 0.0F && this.mTargetOffset > 0;
        // E.g. offset -10 with a scaled delta of +20 becomes +10 and lands exactly on 0, where
        // updateScroll resets the state.
        float realDelta = !crossesZero?delta:(float)(-this.mTargetOffset);
        this.updateScroll(realDelta);
    }

    /**
     * Applies a content shift, updates the footer offset and load-more status, then lays the
     * children out again. The int cast truncates toward zero, so -5 plus -0.5 stays at -5.
     */
    private void updateScroll(float delta) {
        if(delta != 0.0F) {
            this.mTargetOffset = (int)((float)this.mTargetOffset + delta);
            boolean offsetCheck;
            if(this.mTargetOffset < 0) {
                if(this.isLoadMoreStatus()) {
                    this.mLoadMoreOffset = this.mTargetOffset;
                    // Coming back inside the trigger turns release into swiping; at or past it,
                    // the status becomes release unless a load is running. E.g. with trigger 60,
                    // offset -70 gives status 2 and then -50 gives status 1.
                    offsetCheck = -this.mLoadMoreOffset < this.mLoadMoreTriggerOffset;
                    if(offsetCheck && this.isReleaseToLoadMoreStatus()) {
                        this.setStatus(1);
                    } else {
                        offsetCheck = -this.mTargetOffset >= this.mLoadMoreTriggerOffset;
                        if(offsetCheck && !this.isLoadingMoreStatus()) {
                            this.setStatus(2);
                        }
                    }
                } else if(this.isDefaultStatus()) {
                    this.mLoadMoreOffset = this.mTargetOffset;
                }
            } else if(this.mTargetOffset == 0) {
                // At zero with a load still flagged, the offset is pushed one pixel off zero so
                // the state is kept. Otherwise zero clears mLoadingMore and returns every phase
                // except loading and refreshing to idle.
                if(this.isRefreshingStatus() && this.mLoadingMore) {
                    this.mLoadMoreOffset = 0;
                    this.mTargetOffset = 1;
                } else if(this.isLoadingMoreStatus() && this.mLoadingMore) {
                    this.mLoadMoreOffset = -1;
                    this.mTargetOffset = -1;
                } else {
                    this.mLoadingMore = false;
                    this.mLoadMoreOffset = 0;
                    if(this.isRefreshCompleteStatus() || this.isSwipingToRefreshStatus() || this.isReleaseToRefreshStatus() || this.isLoadMoreCompleteStatus() || this.isSwipingToLoadMoreStatus() || this.isReleaseToLoadMoreStatus()) {
                        this.setStatus(0);
                    }
                }
            }

            // Places all three children again right away instead of waiting for a layout pass.
            this.layout();
        }

    }

    /**
     * Starting a load is ignored while load-more is disabled, and while refreshing it is only
     * flagged, with the status left as it is. Otherwise the status becomes 3 and the view scrolls
     * by -mLoadMoreOffset - mLoadMoreHeight so the content ends mLoadMoreHeight up: with height
     * and trigger 60, offset -90 scrolls +30 in 200 ms and offset -40 scrolls -20 in 300 ms.
     */
    public void setLoadingMore(boolean loadingMore) {
        if(loadingMore && this.isLoadMoreEnabled() == false) {
            return;
        }

        this.mLoadingMore = loadingMore;
        if(loadingMore) {
            if(this.isRefreshingStatus()) {
                return;
            }

            this.setStatus(3);
            int duration = -this.mLoadMoreOffset > this.mLoadMoreTriggerOffset?200:300;
            this.mAutoScroller.autoScroll(-this.mLoadMoreOffset - this.mLoadMoreHeight, duration);
        } else if(this.isLoadingMoreStatus()) {
            this.setStatus(4);
            this.postDelayed(new Runnable() {
                public void run() {
                    mAutoScroller.autoScroll(-mLoadMoreOffset, 300);
                }
            }, 300L);
        } else if(this.isSwipingToLoadMoreStatus()) {
            this.mAutoScroller.autoScroll(-this.mLoadMoreOffset, 300);
        }

    }

    /**
     * Moves the spinner into the last drawing slot and shifts later children down by one. Example:
     * with 3 children and the spinner at 0, the order is 1, 2, 0; with mRefreshViewIndex -1 the
     * order is unchanged.
     */
    protected int getChildDrawingOrder(int childCount, int i) {
        return this.mRefreshViewIndex < 0?i:(i == childCount - 1?this.mRefreshViewIndex:(i >= this.mRefreshViewIndex?i + 1:i));
    }

    public boolean isRefreshEnabled() {
        return this.mRefreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.mRefreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return this.mLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.mLoadMoreEnabled = enabled;
    }

    /**
     * Programmatic refresh, ignored when refresh is disabled or a load is running. Turning on
     * places the spinner at its final offset at once and scales it up without calling onRefresh.
     * Other requests go to the private overload with notify off, which does nothing if the state
     * is unchanged.
     */
    public void setRefreshing(boolean refreshing) {
        if(this.isRefreshEnabled() == false) {
            return;
        }

        if(refreshing && !this.mRefreshing) {
            if(this.isLoadingMoreStatus()) {
                return;
            }

            this.mRefreshing = true;
            this.setTargetOffsetTopAndBottom((int)this.mSpinnerFinalOffset - this.mCurrentTargetOffsetTop);
            this.mNotifyRefresh = false;
            this.startScaleUpAnimation(this.mRefreshListener);
        } else {
            this.setRefreshing(refreshing, false);
        }

    }

    /**
     * Picks the first child that is neither the spinner nor the footer as the content view, only
     * when none is set yet.
     */
    private void ensureTarget() {
        if(this.mTarget == null) {
            int count = this.getChildCount();

            for(int i = 0; i < count; ++i) {
                View child = this.getChildAt(i);
                if(!child.equals(this.mRefreshView) && !child.equals(this.mLoadMoreView)) {
                    this.mTarget = child;
                    break;
                }
            }
        }

    }

    /**
     * Replaces the content view chosen by ensureTarget; its params must be MarginLayoutParams,
     * because layout() casts them.
     */
    public void setTarget(View target) {
        this.mTarget = target;
        this.invalidate();
    }

    /**
     * Needs a content view. The spinner is centered horizontally at mCurrentTargetOffsetTop, the
     * content is shifted by mTargetOffset, and the footer is bottom-aligned and then shifted by
     * mLoadMoreOffset + mLoadMoreHeight. With height 800, no padding or margins and a footer of
     * 60: offset 0 puts the footer at 800 to 860, just off screen, and -60 puts it at 740 to 800.
     */
    public void layout() {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int childBottom = this.getPaddingBottom();
        int loadMoreBodyOffset = this.mLoadMoreOffset + this.mLoadMoreHeight;
        int refreshWidth = this.mRefreshView.getMeasuredWidth();
        int refreshHeight = this.mRefreshView.getMeasuredHeight();
        this.mRefreshView.layout(width / 2 - refreshWidth / 2, this.mCurrentTargetOffsetTop, width / 2 + refreshWidth / 2, this.mCurrentTargetOffsetTop + refreshHeight);
        MarginLayoutParams lp = (MarginLayoutParams)this.mTarget.getLayoutParams();
        int left = childLeft + lp.leftMargin;
        int top = childTop + lp.topMargin + this.mTargetOffset;
        int right = left + this.mTarget.getMeasuredWidth();
        int bottom = top + this.mTarget.getMeasuredHeight();
        this.mTarget.layout(left, top, right, bottom);
        MarginLayoutParams lp2 = (MarginLayoutParams)this.mLoadMoreView.getLayoutParams();
        int left2 = childLeft + lp2.leftMargin;
        int bottom2 = height - childBottom - lp2.bottomMargin + loadMoreBodyOffset;
        int top2 = bottom2 - this.mLoadMoreView.getMeasuredHeight();
        int right2 = left2 + this.mLoadMoreView.getMeasuredWidth();
        this.mLoadMoreView.layout(left2, top2, right2, bottom2);
    }

    /**
     * Skips layout until a content view exists, because layout() dereferences mTarget.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(this.getChildCount() != 0) {
            if(this.mTarget == null) {
                this.ensureTarget();
            }

            if(this.mTarget != null) {
                this.layout();
            }

        }
    }

    /**
     * Measures the spinner at its fixed size and the content and footer with margins. It then
     * records the footer height, the spinner's rest and final tops on the first pass, the minimum
     * trigger and the spinner's child index.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.mTarget == null) {
            this.ensureTarget();
        }

        if(this.mTarget != null) {
            this.mRefreshView.measure(MeasureSpec.makeMeasureSpec(this.mRefreshWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.mRefreshHeight, MeasureSpec.EXACTLY));
            this.measureChildWithMargins(this.mTarget, widthMeasureSpec, 0, heightMeasureSpec, 0);
            this.measureChildWithMargins(this.mLoadMoreView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams)this.mLoadMoreView.getLayoutParams();
            this.mLoadMoreHeight = this.mLoadMoreView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if(!this.mOriginalOffsetCalculated) {
                this.mOriginalOffsetCalculated = true;
                // E.g. toolbar 56 plus category 0 with a 40 px spinner gives a resting top of 16
                // and, at density 1, a final top of 104.
                this.mOriginalOffsetTop = this.mToolbarHeight + this.mAdditionalToolbarHeight - this.mRefreshView.getMeasuredHeight();
                this.mSpinnerFinalOffset = (float)(this.mAdditionalToolbarHeight + this.mToolbarHeight) + 48.0F * this.getResources().getDisplayMetrics().density;
                this.mCurrentTargetOffsetTop = this.mOriginalOffsetTop;
            }

            // The trigger never stays below the footer height, so a load needs a pull at least as
            // tall as the footer.
            if(this.mLoadMoreTriggerOffset < (float)this.mLoadMoreHeight) {
                this.mLoadMoreTriggerOffset = (float)this.mLoadMoreHeight;
            }

            this.mRefreshViewIndex = -1;
            int count = this.getChildCount();

            for(int i = 0; i < count; ++i) {
                if(this.getChildAt(i) == this.mRefreshView) {
                    this.mRefreshViewIndex = i;
                    break;
                }
            }

        }
    }

    /**
     * Margin-aware params, so children from XML or addView pass the casts in onMeasure and
     * layout().
     */
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Direction 1 asks whether the content can still scroll toward its end; load-more is offered
     * only when it cannot.
     */
    protected boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(this.mTarget, 1);
    }

    protected boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(this.mTarget, -1);
    }

    /**
     * Refresh needs refresh enabled, the content at its top and, when a HeaderListener is set, a
     * visible header.
     */
    private boolean onCheckCanRefresh() {
        boolean refresh = this.mRefreshEnabled && !this.canChildScrollUp();
        if(this.mHeaderListener != null) {
            refresh = this.mHeaderListener.isHeaderVisible() && refresh;
        }

        return refresh;
    }

    /**
     * Load-more needs it enabled, the content at its bottom and a positive trigger, which exists
     * only after onMeasure.
     */
    private boolean onCheckCanLoadMore() {
        return this.mLoadMoreEnabled && !this.canChildScrollDown() && this.mLoadMoreTriggerOffset > 0.0F;
    }

    /**
     * Declines while disabled, loading or refreshing. Otherwise it returns true once a vertical
     * drag in an allowed direction begins, so onTouchEvent receives the rest of the gesture.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(this.isEnabled() && !this.mLoadingMore && !this.mRefreshing) {
            this.ensureTarget();
            int action = MotionEventCompat.getActionMasked(event);
            switch(action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.mIsBeingDragged = false;
                    this.mActivePointerId = -1;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture first snaps the spinner to its resting top. A footer scroll
                    // in flight is aborted unless a load is running or completing, so those finish
                    // on their own.
                    this.setTargetOffsetTopAndBottom(this.mOriginalOffsetTop - this.mRefreshView.getTop());
                    this.mIsBeingDragged = false;
                    if(!this.isLoadMoreCompleteStatus() && !this.isLoadingMoreStatus()) {
                        this.mAutoScroller.abortIfRunning();
                    }

                    this.mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                    this.mInitialDownY = this.getMotionEventY(event, this.mActivePointerId);
                    this.mInitialDownX = this.getMotionEventX(event, this.mActivePointerId);
                    // A down with no readable pointer is not intercepted.
                    if(this.mInitialDownY == -1.0F) {
                        return false;
                    }

                    this.mLastY = this.mInitialDownY;
                    this.mLastX = this.mInitialDownX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(this.mActivePointerId == -1) {
                        return false;
                    }

                    float y = this.getMotionEventY(event, this.mActivePointerId);
                    float x = this.getMotionEventX(event, this.mActivePointerId);
                    if(y == -1.0F) {
                        return false;
                    }

                    float yDiff = y - this.mInitialDownY;
                    float xDiff = x - this.mInitialDownX;
                    this.mLastY = y;
                    this.mLastX = x;
                    // A drag starts only when the vertical move dominates, exceeds the touch slop,
                    // and points down with refresh allowed or up with load-more allowed. E.g. with
                    // slop 8 at the top of the list, dy 10 and dx 3 start a refresh drag, while dy
                    // 10 and dx 12 do not.
                    if(Math.abs(yDiff) > Math.abs(xDiff) && Math.abs(yDiff) > (float)this.mTouchSlop && !this.mIsBeingDragged && (yDiff > 0.0F && this.onCheckCanRefresh() || yDiff < 0.0F && this.onCheckCanLoadMore())) {
                        this.mIsBeingDragged = true;
                        // Moving the origin by the slop makes later pull distances count from the
                        // crossing point, not the down point; the arc starts dimmed at 76.
                        this.mInitialDownY += (float)this.mTouchSlop;
                        this.mRefreshProgress.setAlpha(76);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.onSecondaryPointerUp(event);
                    // Reads the position again for whichever pointer is now tracked.
                    this.mLastY = this.getMotionEventY(event, this.mActivePointerId);
                    this.mLastX = this.getMotionEventX(event, this.mActivePointerId);
            }

            return this.mIsBeingDragged;
        } else {
            return false;
        }
    }

    /**
     * Handles the drag once intercepted. The pull y is half the travel from mInitialDownY and
     * drives the spinner; dy is the raw step since the last event and drives the footer through
     * onScrollY.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(!this.isEnabled()) {
            return false;
        } else {
            int action = MotionEventCompat.getActionMasked(event);
            int pointerIndex;
            float yDiff;
            float y;
            float x;
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    this.mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                    this.mIsBeingDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    pointerIndex = MotionEventCompat.findPointerIndex(event, this.mActivePointerId);
                    if(pointerIndex < 0) {
                        return false;
                    }

                    y = (MotionEventCompat.getY(event, pointerIndex) - this.mInitialDownY) * 0.5F;
                    float offsetY = this.getMotionEventY(event, this.mActivePointerId);
                    float offsetX = this.getMotionEventX(event, this.mActivePointerId);
                    float dy = offsetY - this.mLastY;
                    x = offsetX - this.mLastX;
                    this.mLastY = offsetY;
                    this.mLastX = offsetX;
                    // A horizontal step larger than the vertical step, or than the half-scaled
                    // pull, and over the slop abandons the event.
                    if(Math.abs(x) > Math.abs(dy) || Math.abs(x) > Math.abs(y)) {
                        if(Math.abs(x) > (float)this.mTouchSlop) {
                            return false;
                        }
                    }

                    // A downward pull with refresh allowed moves the spinner. Otherwise an upward
                    // step with load-more allowed sets swiping (1), even over release (2), until
                    // updateScroll recomputes the status.
                    if(this.mIsBeingDragged) {
                        boolean refreshing = y > 0.0F && this.onCheckCanRefresh();
                        boolean loadMoring = dy < 0.0F && this.onCheckCanLoadMore();
                        if(refreshing) {
                            this.moveSpinner(y);
                        } else if(loadMoring) {
                            this.setStatus(1);
                        }

                        boolean swipingToLoadMore = this.isSwipingToLoadMoreStatus();
                        boolean releaseToLoadMore = this.isReleaseToLoadMoreStatus();
                        // Once in a load-more phase, every step, up or down, moves the content.
                        if(swipingToLoadMore || releaseToLoadMore) {
                            this.onScrollY(dy);
                        }
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerIndex = MotionEventCompat.getActionIndex(event);
                    if(pointerIndex < 0) {
                        return false;
                    }

                    // A new finger takes over as the tracked pointer and becomes the reference for
                    // step deltas.
                    this.mActivePointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                    this.mLastY = this.getMotionEventY(event, this.mActivePointerId);
                    this.mLastX = this.getMotionEventX(event, this.mActivePointerId);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.onSecondaryPointerUp(event);
                    this.mLastY = this.getMotionEventY(event, this.mActivePointerId);
                    this.mLastX = this.getMotionEventX(event, this.mActivePointerId);
                    break;
                case MotionEvent.ACTION_UP:
                    pointerIndex = MotionEventCompat.findPointerIndex(event, this.mActivePointerId);
                    if(pointerIndex < 0) {
                        return false;
                    }

                    // Finishes the spinner with the half-scaled pull; dispatchTouchEvent has
                    // already handled the load-more outcome for this release.
                    if(this.mIsBeingDragged && onCheckCanRefresh()) {
                        y = MotionEventCompat.getY(event, pointerIndex);
                        yDiff = (y - this.mInitialDownY) * 0.5F;
                        this.finishSpinner(yDiff);
                    }

                    this.mIsBeingDragged = false;
                    this.mActivePointerId = -1;
                    return false;
                case MotionEvent.ACTION_CANCEL:
                    if(this.mIsBeingDragged) {
                        // A cancelled drag always retracts the spinner, because 0 never passes the
                        // positive threshold.
                        this.finishSpinner(0.0F);
                    }

                    this.mIsBeingDragged = false;
                    if(this.mActivePointerId == -1) {
                        return false;
                    }

                    this.mActivePointerId = -1;
                    return false;
            }

            return true;
        }
    }

    /**
     * Plain margin params, the type onMeasure and layout() cast child params to.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Drives content and footer scrolls. A Scroller interpolates from 0 to the requested distance,
     * and each posted frame passes the step since the previous frame to updateScroll, reposting
     * itself until the Scroller reports finished.
     */
    private class AutoScroller implements Runnable {
        private boolean mAbort;
        private int mLastY;
        private boolean mRunning;
        private Scroller mScroller;

        public AutoScroller() {
            this.mScroller = new Scroller(getContext());
        }

        public void run() {
            boolean finished = !this.mScroller.computeScrollOffset() || this.mScroller.isFinished();
            int currentY = this.mScroller.getCurrY();
            // E.g. for a distance of 30, frames reading 0, 12 and 25 pass steps of 0, 12 and 13.
            int delta = currentY - this.mLastY;
            if(!finished) {
                this.mLastY = currentY;
                updateScroll((float)delta);
                post(this);
            } else {
                this.finish();
            }

        }

        /**
         * Resets frame tracking, drops queued frames and reports to autoScrollFinished with the
         * abort flag.
         */
        private void finish() {
            this.mLastY = 0;
            this.mRunning = false;
            removeCallbacks(this);
            autoScrollFinished(this.mAbort);
        }

        /**
         * Starts again from 0 on each call: it drops queued frames and stops any scroll in flight
         * first, so only the latest request moves the content.
         */
        private void autoScroll(int distance, int duration) {
            removeCallbacks(this);
            this.mLastY = 0;
            if(!this.mScroller.isFinished()) {
                this.mScroller.forceFinished(true);
            }

            this.mScroller.startScroll(0, 0, 0, distance, duration);
            post(this);
            this.mRunning = true;
        }

        /**
         * Stops a scroll in flight. The abort flag is set only if the Scroller had not finished,
         * which makes autoScrollFinished skip onLoadMore; the flag is then cleared so the next
         * scroll starts without it.
         */
        public void abortIfRunning() {
            if(this.mRunning) {
                if(!this.mScroller.isFinished()) {
                    this.mAbort = true;
                    this.mScroller.forceFinished(true);
                }

                this.finish();
                this.mAbort = false;
            }

        }
    }

    /**
     * onRefresh fires when a user-triggered spinner reaches its final position; onLoadMore fires
     * when the scroll into the loading state completes without being aborted.
     */
    public interface Callbacks {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * When set, refresh is offered only while this returns true; it is checked during drag
     * decisions and on release.
     */
    public interface HeaderListener {
        boolean isHeaderVisible();
    }
}
