/*
 * An image view whose measured height, when percentage mode is on, is the width spec size times a
 * ratio, with the height spec ignored; otherwise the parent class measures it. The ratio starts at
 * 1, which gives a square.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView that enables to set fixed ratio to its height. All formulas will
 * rely on the width of the view.
 */
public class PercentageImageView extends GBImageView {

    private boolean mPercentageEnabled = false;
    private float mVerticalPercentageRatio = 1.0f;

    public PercentageImageView(Context context) {
        super(context);
    }

    public PercentageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentageImageView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getVerticalPercentageRatio() {
        return mVerticalPercentageRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(mPercentageEnabled) {
            final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 400 px with ratio 0.75 gives a height of 300; the cast drops any
            // fraction.
            final int specHeight = (int)(specWidth * getVerticalPercentageRatio());
            setMeasuredDimension(widthMeasureSpec, specHeight);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; no layout is requested here.
     */
    public void setPercentageEnabled(boolean enabled) {
        mPercentageEnabled = enabled;
    }

    /**
     *
     * @param verticalPercentageRatio Must be a value higher than 0
     */
    public void setVerticalPercentageRatio(float verticalPercentageRatio) {
        // Zero or negative values are ignored, and the previous ratio stays.
        if(verticalPercentageRatio > 0f)
            mVerticalPercentageRatio = verticalPercentageRatio;
    }
}
