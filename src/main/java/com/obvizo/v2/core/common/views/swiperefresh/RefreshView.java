package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Round, raised disc holding the refresh spinner of the swipe refresh layouts. The layouts
 * animate it with view animations and follow their end through
 * {@link #setAnimationListener(Animation.AnimationListener)}.
 */
public class RefreshView extends ImageView {

    /** Elevation of the disc, in dp. */
    private static final float ELEVATION_DP = 4f;

    private Animation.AnimationListener mListener;
    private final ShapeDrawable mCircle;

    /**
     * @param color  colour of the disc
     * @param radius radius of the disc, in dp
     */
    public RefreshView(Context context, int color, float radius) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int diameter = (int) (radius * density * 2);

        mCircle = new ShapeDrawable(new OvalShape());
        mCircle.setIntrinsicWidth(diameter);
        mCircle.setIntrinsicHeight(diameter);
        mCircle.getPaint().setColor(color);
        setBackground(mCircle);
        setElevation(ELEVATION_DP * density);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (mListener != null) {
            mListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (mListener != null) {
            mListener.onAnimationEnd(getAnimation());
        }
    }

    /**
     * Colours the disc, not the spinner.
     */
    @Override
    public void setBackgroundColor(int color) {
        mCircle.getPaint().setColor(color);
        invalidate();
    }
}
