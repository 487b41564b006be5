package com.obvizo.recyclerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * RecyclerView showing the indicators of a GBBaseRecyclerAdapter, with the layout manager the
 * adapter asks for and an optional swipe effect for horizontal lists.
 */
public class GBRecyclerView extends RecyclerView {

    /**
     * How a horizontal list settles after a swipe.
     * NONE: free scrolling.
     * PAGER_EFFECT: one cell per swipe, like a pager.
     * CAROUSEL_PAGER_EFFECT: settles with a cell in the centre; the cells beside it are drawn
     * smaller.
     */
    public enum SwipeHorizontalEffect {
        NONE,
        PAGER_EFFECT,
        CAROUSEL_PAGER_EFFECT
    }

    /**
     * Scale of a cell one cell width away from the centre, in the carousel effect.
     */
    private static final float CAROUSEL_SIDE_SCALE = 0.85f;

    private SwipeHorizontalEffect mSwipeHorizontalEffect = SwipeHorizontalEffect.NONE;
    private SnapHelper mSnapHelper;
    private final OnScrollListener mCarouselScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            applyCarouselScale();
        }
    };

    public GBRecyclerView(@NonNull Context context) {
        super(context);
    }

    public GBRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the adapter together with the layout manager it describes. A layout manager set after
     * this call replaces that one.
     */
    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        setLayoutManager(adapter.getLayoutManager(true));
        setAdapter(adapter);
    }

    /**
     * A GBBaseRecyclerAdapter set on a list without a layout manager brings the one it describes
     * (callers that set the adapter directly rely on it); a layout manager already set is kept.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter instanceof GBBaseRecyclerAdapter && getLayoutManager() == null) {
            setLayoutManager(((GBBaseRecyclerAdapter) adapter).getLayoutManager(true));
        }
        super.setAdapter(adapter);
    }

    public GBBaseRecyclerAdapter getGBAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof GBBaseRecyclerAdapter ? (GBBaseRecyclerAdapter) adapter : null;
    }

    public SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        mSwipeHorizontalEffect = effect == null ? SwipeHorizontalEffect.NONE : effect;
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(null);
            mSnapHelper = null;
        }
        removeOnScrollListener(mCarouselScrollListener);
        switch (mSwipeHorizontalEffect) {
            case PAGER_EFFECT:
                mSnapHelper = new PagerSnapHelper();
                resetChildrenScale();
                break;
            case CAROUSEL_PAGER_EFFECT:
                mSnapHelper = new LinearSnapHelper();
                addOnScrollListener(mCarouselScrollListener);
                break;
            default:
                resetChildrenScale();
                break;
        }
        if (mSnapHelper != null) {
            mSnapHelper.attachToRecyclerView(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mSwipeHorizontalEffect == SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT) {
            applyCarouselScale();
        }
    }

    /**
     * Scales each cell of a horizontal list by its distance to the centre of the list.
     */
    private void applyCarouselScale() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) getLayoutManager()).getOrientation() != HORIZONTAL) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childWidth = Math.max(1, child.getWidth());
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float distance = Math.min(1f, Math.abs(center - childCenter) / childWidth);
            float scale = 1f - (1f - CAROUSEL_SIDE_SCALE) * distance;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    private void resetChildrenScale() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(1f);
            getChildAt(i).setScaleY(1f);
        }
    }

    /**
     * Shows the visible cells with an animation.
     *
     * @param withOffset true to start each cell's animation one step after the previous one's
     */
    public void showRecyclerChildsWithAnim(@AnimRes int animationId, boolean withOffset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Animation animation = AnimationUtils.loadAnimation(getContext(), animationId);
            if (withOffset) {
                animation.setStartOffset(i * animation.getDuration() / Math.max(1, getChildCount()));
            }
            child.setVisibility(VISIBLE);
            child.startAnimation(animation);
        }
    }

    /**
     * Plays an animation on each visible cell; the caller hides the list itself.
     */
    public void hideRecyclerChildsWithAnim(@AnimRes int animationId) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).startAnimation(AnimationUtils.loadAnimation(getContext(), animationId));
        }
    }
}
