/*
 * Draws a circular progress gauge as two stroked arcs over the same bounds: a rim with a fixed
 * 280-degree sweep and a bar whose sweep follows the progress. initUI sets the colours and stroke
 * width. onSizeChanged then centres a square inside the view and builds the paints, so initUI must
 * run before the first size change to take effect. refreshProgress updates the bar's sweep and
 * requests a redraw.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SCLoyaltyProgressCircle extends View {
    private int layout_height = 0;
    private int layout_width  = 0;
    /**
     * Stroke width in pixels. It is also the inset used for the arc bounds, so the half of the
     * stroke that lies outside the arc's path stays inside the view.
     */
    private int barWidth      = 20;
    private int rimWidth      = 20;

    /**
     * Effective paddings: the view's own padding plus half the leftover space on the longer axis.
     * They are recomputed on every size change.
     */
    private int paddingTop    = 0;
    private int paddingBottom = 0;
    private int paddingLeft   = 0;
    private int paddingRight  = 0;

    private int rimColor = 0xaaaaaaaa;
    private int barColor = Color.BLACK;

    private Paint barPaint = new Paint();
    private Paint rimPaint = new Paint();

    private RectF circleBounds = new RectF();

    /**
     * Current sweep of the bar in whole degrees; progress 0 to 1 maps to 0 to sweepAngleMax.
     */
    private int   sweepAngleprogress = 0;
    /**
     * drawArc measures degrees clockwise from 3 o'clock, so -230 starts at 130 degrees (lower
     * left). A 280-degree sweep ends at 50 degrees (lower right), leaving an 80-degree gap centred
     * at the bottom.
     */
    private static int startAngle    = -230;
    private static int sweepAngleMax = 280;

    public SCLoyaltyProgressCircle(Context context) {
        super(context);
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: for w=300 and h=200 the square side is 200, so xOffset=100 and 50 px goes to each
     * side. With barWidth 20 and no view padding, the bounds are (60,10)-(240,190), a 180 px
     * square centred in the view.
     */
    private void setupBounds() {
        int minValue = Math.min(layout_width, layout_height);

        int xOffset = layout_width  - minValue;
        int yOffset = layout_height - minValue;

        // These read the real padding through super, because the overridden getters below return
        // these computed fields.
        paddingTop    = super.getPaddingTop() + (yOffset / 2);
        paddingBottom = super.getPaddingBottom() + (yOffset / 2);
        paddingLeft   = super.getPaddingLeft() + (xOffset / 2);
        paddingRight  = super.getPaddingRight() + (xOffset / 2);

        circleBounds = new RectF(paddingLeft + barWidth / 2,
        paddingTop + barWidth / 2,
        layout_width - paddingRight - barWidth / 2,
        layout_height - paddingBottom - barWidth / 2);
    }

    /**
     * Both paints are stroke-only, so the arcs draw as lines rather than filled wedges.
     */
    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);

        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    /**
     * The padding getters report the centring paddings from setupBounds, not the padding stored by
     * View.
     */
    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * This only stores values; the paints and bounds pick them up in the next onSizeChanged. The
     * rim width is kept equal to the bar width.
     */
    public void initUI(int rimColor, int barColor, int barWidth) {
        this.rimColor = rimColor;
        this.barColor = barColor;
        this.barWidth = barWidth;
        this.rimWidth = barWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw rim
        canvas.drawArc(circleBounds, startAngle, sweepAngleMax, false, rimPaint);
        //draw bar
        canvas.drawArc(circleBounds, startAngle, sweepAngleprogress, false, barPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.invalidate();

        layout_width  = w;
        layout_height = h;

        setupBounds();
        setupPaints();
    }

    /**
     * Example: progress 0.5 gives (int)(0.5*280) = 140 degrees. The fraction is truncated toward
     * zero.
     */
    public void refreshProgress(float progress) {
        sweepAngleprogress = (int)(progress * sweepAngleMax);
        invalidate();
    }

    /**
     * These setters change only the stored fields; circleBounds is not rebuilt, and the next size
     * change overwrites them.
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
