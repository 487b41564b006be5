/*
 * Draws a circular progress ring: a bar arc from twelve o'clock spanning progress degrees, a rim
 * arc over the rest, a filled inner circle and centred lines of text. onSizeChanged squares the
 * drawing area and derives the bounds and paints, which onDraw only reads. initUI creates the
 * runnable that spin and setProgress post to the handler, so it has to run before either of them.
 * While spinning, the runnable advances progress and reposts itself until stopSpinning removes it.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Spinning progress circle view with optional multi-line centered text.
 */
public class SCProgressCircle extends View {
	// Sizes (with defaults)
	private int        layout_height  = 0;
	private int        layout_width   = 0;
	/**
	 * Recomputed in setupBounds together with circleRadius, so a value given to setCircleRadius
	 * lasts only until the next size change.
	 */
	private int        fullRadius     = 100;
	private int        circleRadius   = 80;
	private int        barLength      = 60;
	private int        barWidth       = 20;
	private int        rimWidth       = 20;
	private int        textSize       = 20;
	private float      contourSize    = 0;
	private int        paddingTop     = 0;
	private int        paddingBottom  = 0;
	private int        paddingLeft    = 0;
	private int        paddingRight   = 0;
	/**
	 * Per instance: spin, setProgress or stopSpinning on one view changes only what it draws and
	 * whether its runnable reposts.
	 */
	private boolean      isSpinning;

	// Colors (with defaults)

	private int        barColor       = 0xAAFF0000;
	private int        contourColor   = 0x00000000;
	private int        circleColor    = 0xAA0000FF;
	private int        rimColor       = 0xAAAAAAAA;
	private int        textColor      = Color.BLACK;

	// Paints
	private Paint      barPaint       = new Paint();
	private Paint      circlePaint    = new Paint();
	private Paint      rimPaint       = new Paint();
	private Paint      textPaint      = new Paint();
	private Paint      contourPaint   = new Paint();

	// Rectangles
	private RectF      circleBounds       = new RectF();
	private RectF      circleOuterContour = new RectF();
	private RectF      circleInnerContour = new RectF();

	// Animation
	// The number of degrees spun per frame.
	private int   spinSpeed  = 2;
	// The number of milliseconds to wait in between each draw.
	private int   delayMillis  = 0;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the view; with delayMillis at 0 each frame is posted with no delay.
	 */
	private final Handler   spinHandler  = new Handler();

	// The progress to display
	int progress = 0;

	private String text = "";
	private String[] splitText = {};

	public SCProgressCircle(Context context) {
		super(context);
	}

	public SCProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SCProgressCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Centres a square by splitting the excess of the longer side between two paddings. For a 300
	 * by 200 view with no padding and barWidth 20, minValue is 200 and the left and right paddings
	 * become 50. If the layout params hold the same size, circleBounds runs from (60, 10) to (240,
	 * 190), fullRadius is 90 and circleRadius is 81.
	 */
	private void setupBounds() {
		// Width should equal to Height, find the min value to steup the circle
		int minValue = Math.min(layout_width, layout_height);

		// Calc the Offset if needed
		int xOffset = layout_width - minValue;
		int yOffset = layout_height - minValue;

		// Add the offset
		paddingTop = super.getPaddingTop() + (yOffset / 2);
		paddingBottom = super.getPaddingBottom() + (yOffset / 2);
		paddingLeft = super.getPaddingLeft() + (xOffset / 2);
		paddingRight = super.getPaddingRight() + (xOffset / 2);

		// The inset of half the bar width keeps the whole stroke, which is centred on the path,
		// inside the padded square.
		circleBounds = new RectF(paddingLeft+barWidth/2, paddingTop+barWidth/2, this.getLayoutParams().width-paddingRight-barWidth/2, this.getLayoutParams().height-paddingBottom-barWidth/2);
		// The two contours sit half a rim width plus half a contour width on either side of the
		// arc path, so they follow the rim stroke's two edges.
		circleInnerContour = new RectF(circleBounds.left+rimWidth/2.0f+contourSize/2.0f, circleBounds.top+rimWidth/2.0f+contourSize/2.0f, circleBounds.right-rimWidth/2.0f-contourSize/2.0f, circleBounds.bottom-rimWidth/2.0f-contourSize/2.0f);
		circleOuterContour  = new RectF(circleBounds.left-rimWidth/2.0f-contourSize/2.0f, circleBounds.top-rimWidth/2.0f-contourSize/2.0f, circleBounds.right+rimWidth/2.0f+contourSize/2.0f, circleBounds.bottom+rimWidth/2.0f+contourSize/2.0f);

		fullRadius = (int)((circleBounds.right - circleBounds.left)/2);
		// The fill reaches one pixel past the bar stroke's inner edge, leaving no gap between
		// them.
		circleRadius = fullRadius-barWidth/2+1;
	}

	/**
	 * The paints take the field values only here, so the color and width setters show on screen
	 * only after the next size change or color inversion.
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

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);

		contourPaint.setColor(contourColor);
		contourPaint.setAntiAlias(true);
		contourPaint.setStyle(Paint.Style.STROKE);
		contourPaint.setStrokeWidth(contourSize);
	}

	public int getBarColor() {
		return barColor;
	}

	public int getBarLength() {
		return barLength;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public int getCircleRadius() {
		return circleRadius;
	}

	public int getDelayMillis() {
		return delayMillis;
	}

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

	public int getRimColor() {
		return rimColor;
	}

	public Shader getRimShader() {
		return rimPaint.getShader();
	}

	public int getRimWidth() {
		return rimWidth;
	}

	public int getSpinSpeed() {
		return spinSpeed;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * Rim width is tied to bar width so both arcs have the same thickness. Each run of the
	 * runnable redraws the view; while spinning it also adds spinSpeed and reposts itself after
	 * delayMillis.
	 */
	public void initUI(int circleColor, int rimColor, int barColor, int barWidth) {
		this.circleColor = circleColor;
		this.rimColor = rimColor;
		this.barColor = barColor;
		this.barWidth = barWidth;
		this.rimWidth = barWidth;
		runnable = new Runnable() {
			@Override
			public void run() {
				SCProgressCircle.this.invalidate();
				if (isSpinning) {
					progress += spinSpeed;

					// With spinSpeed 2, progress goes 358, 360, 362; at 362 it resets to 0 and the
					// colors swap, so the new bar takes the old rim color and the sweep seems to
					// carry on around.
					if (progress > 360) {
						 progress = 0;
						 invertAnimationColors();
					}
					spinHandler.postDelayed(runnable, delayMillis);
				}
			}
		};
	}

	/**
	 * The paints hold their own copies of the colors, so the swap needs setupPaints to show.
	 */
	public void invertAnimationColors() {
		int temp = barColor;
		barColor = rimColor;
		rimColor = temp;
		setupPaints();
		invalidate();
		GBLog.d("ANIMATION", "inverting colors");
	}

	public boolean isSpinning() {
		return isSpinning;
	}

	// Redraws the view and advances the spin animation while spinning
	private Runnable runnable = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawArc(circleOuterContour, 360, 360, false, contourPaint);
		canvas.drawArc(circleInnerContour, 360, 360, false, contourPaint);

		if (isSpinning) {
			// The bar starts at -90 degrees and sweeps clockwise by progress, and the rim covers
			// the other 360 minus progress degrees. At 90 the bar covers the top-right quarter and
			// the rim the rest.
			canvas.drawArc(circleBounds, -90, progress, false, barPaint);
			canvas.drawArc(circleBounds, progress-90, 360-progress, false, rimPaint);
		} else {
			canvas.drawArc(circleBounds, -90, progress, false, barPaint);
			canvas.drawArc(circleBounds, progress-90, 360-progress, false, rimPaint);
		}

		// With rimWidth equal to barWidth, as initUI sets, this centre matches the centre of
		// circleBounds.
		canvas.drawCircle(circleBounds.width()/2+rimWidth/2+paddingLeft, circleBounds.height()/2+rimWidth/2+paddingTop, circleRadius, circlePaint);

		// Half the line height less the descent shifts a baseline so the glyph box is centred
		// vertically.
		float textVertOffset = (textPaint.descent()-textPaint.ascent())/2-textPaint.descent();

		float lineHeight = textPaint.descent()-textPaint.ascent();
		// Raising the first baseline by half of (lines minus one) line heights centres the block;
		// with three lines of height 24, it starts 24 above the single-line position.
		float textY = this.getHeight()/2+textVertOffset-(splitText.length-1)*lineHeight/2.0f;
		for(String txt : splitText) {
			 float textWidth = textPaint.measureText(txt)/2.0f;
			 canvas.drawText(txt, this.getWidth()/2-textWidth, textY, textPaint);
			 textY += lineHeight;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.invalidate();

		layout_width = w;
		layout_height = h;

		this.setupBounds();
		this.setupPaints();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public void setBarLength(int barLength) {
		this.barLength = barLength;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setCircleRadius(int circleRadius) {
		this.circleRadius = circleRadius;
	}

	public void setDelayMillis(int delayMillis) {
		this.delayMillis = delayMillis;
	}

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

	/**
	 * isSpinning is false, so the posted runnable redraws once without reposting and leaves the
	 * bar at the given angle.
	 */
	public void setProgress(int progress) {
		isSpinning = false;
		this.progress = progress;
		spinHandler.post(runnable);
	}

	public void setRimColor(int rimColor) {
		this.rimColor = rimColor;
	}

	public void setRimShader(Shader shader) {
		this.rimPaint.setShader(shader);
	}

	public void setRimWidth(int rimWidth) {
		this.rimWidth = rimWidth;
	}

	public void setSpinSpeed(int spinSpeed) {
		this.spinSpeed = spinSpeed;
	}

	public void setText(String text) {
		this.text = text;
		// Throws NullPointerException on null; an empty string gives one empty line.
		this.splitText = text.split("\n");
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void spin() {
		isSpinning = true;
		spinHandler.post(runnable);
	}


	/**
	 * Removing the pending post ends the chain; progress is kept, so the last arc stays on screen.
	 */
	public void stopSpinning() {
		isSpinning = false;
		spinHandler.removeCallbacks(runnable);
	}
}
