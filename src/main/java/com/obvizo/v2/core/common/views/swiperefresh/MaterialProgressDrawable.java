package com.obvizo.v2.core.common.views.swiperefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Circular spinner of the swipe refresh layouts: an arc, with an arrow at its end while the user
 * pulls. While pulling, the layout sets the arc ({@link #setStartEndTrim}), its rotation and the
 * arrow size; once refreshing, {@link #start()} turns it into an endless spinner going through
 * the colour scheme.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    /** Size of the drawable and of its parts, in dp. */
    private static final float SIZE_DP = 40f;
    private static final float RING_RADIUS_DP = 8.75f;
    private static final float STROKE_WIDTH_DP = 2.5f;
    private static final float ARROW_WIDTH_DP = 10f;
    private static final float ARROW_HEIGHT_DP = 5f;

    /** Duration of one grow and shrink of the arc while spinning. */
    private static final long CYCLE_DURATION = 1332;
    /** Longest arc while spinning, as a fraction of the circle. */
    private static final float MAX_SWEEP = 0.75f;
    /** Extra turn of the whole spinner per cycle, in degrees. */
    private static final float CYCLE_ROTATION = 216f;

    private final View mParent;
    private final float mSize;
    private final float mRingRadius;
    private final float mArrowWidth;
    private final float mArrowHeight;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final Path mArrow = new Path();

    private int[] mColors = new int[]{Color.BLACK};
    private int mColorIndex = 0;
    private int mAlpha = 255;
    private int mBackgroundColor = Color.TRANSPARENT;

    /** Arc, as fractions of the circle. */
    private float mStartTrim = 0f;
    private float mEndTrim = 0f;
    /** Rotation of the arc, as a fraction of a turn. */
    private float mRotation = 0f;
    /** Rotation of the whole spinner while it spins, in degrees. */
    private float mGroupRotation = 0f;

    private boolean mShowArrow = false;
    private float mArrowScale = 1f;

    private ValueAnimator mAnimator;
    private float mCycleStartTrim;
    private float mCycleStartRotation;
    private int mCycles;
    private final Interpolator mTrimInterpolator = new AccelerateDecelerateInterpolator();

    public MaterialProgressDrawable(Context context, View parent) {
        mParent = parent;
        final float density = context.getResources().getDisplayMetrics().density;
        mSize = SIZE_DP * density;
        mRingRadius = RING_RADIUS_DP * density;
        mArrowWidth = ARROW_WIDTH_DP * density;
        mArrowHeight = ARROW_HEIGHT_DP * density;

        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.SQUARE);
        mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * density);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.TRANSPARENT);
    }

    // ---------------------------------------------------
    // SETTINGS
    // ---------------------------------------------------

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
            mColorIndex = 0;
            invalidate();
        }
    }

    /**
     * Colour of the disc drawn under the arc.
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setStartEndTrim(float startAngle, float endAngle) {
        mStartTrim = startAngle;
        mEndTrim = endAngle;
        invalidate();
    }

    /**
     * @param rotation rotation of the arc, as a fraction of a turn
     */
    public void setProgressRotation(float rotation) {
        mRotation = rotation;
        invalidate();
    }

    public void showArrow(boolean show) {
        if (mShowArrow != show) {
            mShowArrow = show;
            invalidate();
        }
    }

    /**
     * @param scale size of the arrow, from 0 (hidden) to 1
     */
    public void setArrowScale(float scale) {
        if (mArrowScale != scale) {
            mArrowScale = scale;
            invalidate();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidate();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mArcPaint.setColorFilter(colorFilter);
        mArrowPaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mSize;
    }

    private void invalidate() {
        invalidateSelf();
        if (mParent != null) {
            mParent.invalidate();
        }
    }

    // ---------------------------------------------------
    // DRAWING
    // ---------------------------------------------------

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final float centerX = bounds.exactCenterX();
        final float centerY = bounds.exactCenterY();
        // The ring keeps its size in a drawable laid out bigger or smaller than its own size.
        final float scale = Math.min(bounds.width(), bounds.height()) / mSize;
        final float radius = mRingRadius * (scale > 0 ? scale : 1f);

        final int saveCount = canvas.save();
        canvas.rotate(mGroupRotation, centerX, centerY);

        if (Color.alpha(mBackgroundColor) != 0) {
            mBackgroundPaint.setColor(mBackgroundColor);
            mBackgroundPaint.setAlpha(Color.alpha(mBackgroundColor) * mAlpha / 255);
            canvas.drawCircle(centerX, centerY, radius + mArcPaint.getStrokeWidth(), mBackgroundPaint);
        }

        final int color = mColors[mColorIndex % mColors.length];
        final int alpha = Color.alpha(color) * mAlpha / 255;
        mArcPaint.setColor(color);
        mArcPaint.setAlpha(alpha);
        mArrowPaint.setColor(color);
        mArrowPaint.setAlpha(alpha);

        mArcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        final float startAngle = (mStartTrim + mRotation) * 360f;
        final float sweepAngle = (mEndTrim - mStartTrim) * 360f;
        if (sweepAngle != 0) {
            canvas.drawArc(mArcBounds, startAngle, sweepAngle, false, mArcPaint);
        }

        if (mShowArrow && mArrowScale > 0) {
            // Triangle on the ring at the end of the arc, pointing the way the arc grows.
            final float width = mArrowWidth * mArrowScale;
            final float height = mArrowHeight * mArrowScale;
            mArrow.reset();
            mArrow.moveTo(0, 0);
            mArrow.lineTo(width, 0);
            mArrow.lineTo(width / 2f, height);
            mArrow.close();
            mArrow.offset(centerX + radius - width / 2f, centerY);

            canvas.save();
            canvas.rotate(startAngle + sweepAngle, centerX, centerY);
            canvas.drawPath(mArrow, mArrowPaint);
            canvas.restore();
        }

        canvas.restoreToCount(saveCount);
    }

    // ---------------------------------------------------
    // ANIMATION
    // ---------------------------------------------------

    @Override
    public void start() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mShowArrow = false;
        mCycles = 0;
        mCycleStartTrim = mStartTrim;
        mCycleStartRotation = mRotation;

        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyCycle((float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The next cycle starts where this one ends, in the next colour.
                mCycles++;
                mCycleStartTrim = mStartTrim;
                mCycleStartRotation = mRotation;
                mColorIndex = (mColorIndex + 1) % mColors.length;
            }
        });
        mAnimator.start();
    }

    /**
     * First half of a cycle the end of the arc runs ahead, second half its start catches up.
     */
    private void applyCycle(float fraction) {
        if (fraction < 0.5f) {
            mStartTrim = mCycleStartTrim;
            mEndTrim = mCycleStartTrim + MAX_SWEEP * mTrimInterpolator.getInterpolation(fraction * 2f) + 0.01f;
        } else {
            mStartTrim = mCycleStartTrim + MAX_SWEEP * mTrimInterpolator.getInterpolation((fraction - 0.5f) * 2f);
            mEndTrim = mCycleStartTrim + MAX_SWEEP + 0.01f;
        }
        mRotation = mCycleStartRotation + 0.25f * fraction;
        mGroupRotation = CYCLE_ROTATION * (mCycles + fraction);
        invalidate();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mGroupRotation = 0f;
        mRotation = 0f;
        mColorIndex = 0;
        setStartEndTrim(0f, 0f);
        showArrow(false);
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }
}
