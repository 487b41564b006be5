/*
 * Draws one pager indicator dot as two stacked image views, an unselected image underneath and a
 * selected image on top, and blends between them by a selection fraction from 0 to 1. The owning
 * indicator fills and sizes both images once through setupDot, then calls setSelectionPercentage
 * as pages scroll. The animation type of the last call is kept so that setSelected can repeat the
 * same style.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots.IndicatorDotAnimationType;

/**
 * Classic dot in a pager
 */
public class PagerDotView extends RelativeLayout {

    private ImageView mIVSelectedDot;
    private ImageView mIVUnselectedDot;

    /**
     * Set by every setSelectionPercentage call and reused by setSelected(boolean); it starts as
     * NONE.
     */
    private IndicatorDotAnimationType lastIndicatorDotAnimationType;

    public PagerDotView(Context context) {
        super(context);
        initUI();
    }

    public PagerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public PagerDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        lastIndicatorDotAnimationType = IndicatorDotAnimationType.NONE;
        mIVSelectedDot = new ImageView(getContext());
        mIVUnselectedDot = new ImageView(getContext());
        // Order matters: the second child draws above the first, so the selected image covers the
        // unselected one.
        addView(mIVUnselectedDot);
        addView(mIVSelectedDot);

        // NONE with 0 hides the selected image, so a new dot starts unselected.
        setSelectionPercentage(0, lastIndicatorDotAnimationType);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setSelectionPercentage(selected ? 1 : 0, lastIndicatorDotAnimationType);
    }

    public void setSelectionPercentage(float percentageSelection,
            IndicatorDotAnimationType indicatorDotAnimationType) {
        // Both images are made visible first, so a GONE left by an earlier NONE call does not
        // carry over to the next call.
        mIVSelectedDot.setVisibility(View.VISIBLE);
        mIVUnselectedDot.setVisibility(View.VISIBLE);
        lastIndicatorDotAnimationType = indicatorDotAnimationType;
        switch(indicatorDotAnimationType) {
            case NONE:
                // Hard switch at the midpoint: 0.6 shows only the selected image, while 0.5 hides
                // it and leaves the unselected one visible.
                if(percentageSelection > 0.5f) {
                    mIVSelectedDot.setVisibility(View.VISIBLE);
                    mIVUnselectedDot.setVisibility(View.GONE);
                } else
                    mIVSelectedDot.setVisibility(View.GONE);
                break;
            case CROSSFADING:
                // The two alphas always sum to 1; for example, 0.25 gives the selected image 0.25
                // and the unselected one 0.75.
                mIVSelectedDot.setAlpha(percentageSelection);
                mIVUnselectedDot.setAlpha(1 - percentageSelection);
                break;
            case SCALE_ANIM:
                // Only the selected image grows over the unselected one, which keeps its full
                // size; 0 scales it to nothing.
                mIVSelectedDot.setScaleX(percentageSelection);
                mIVSelectedDot.setScaleY(percentageSelection);
                break;
        }

    }

    /**
     * The layout params are non-null here because addView in initUI gives both images default
     * params.
     */
    public void setupDot(Drawable selectDrawable, Drawable unselectedDrawable, int size) {
        mIVSelectedDot.setImageDrawable(selectDrawable);
        mIVUnselectedDot.setImageDrawable(unselectedDrawable);

        final ViewGroup.LayoutParams paramsSelected = mIVSelectedDot.getLayoutParams();
        paramsSelected.height = size;
        paramsSelected.width = size;
        mIVSelectedDot.setLayoutParams(paramsSelected);

        final ViewGroup.LayoutParams paramsUnselected = mIVUnselectedDot.getLayoutParams();
        paramsUnselected.height = size;
        paramsUnselected.width = size;
        mIVUnselectedDot.setLayoutParams(paramsUnselected);
    }
}
