package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * {@link GBTextView} for big titles drawn with a custom font: some fonts draw glyphs (accents,
 * swashes, italic overhangs) outside the line box their metrics declare, which a plain text view
 * clips. This view measures the drawn text and adds the overflow as extra space around it.
 */
public class GBTextViewExtraSpacing extends GBTextView {

	private GBSettingsFont mFont;
	private GBSettingsGradient mGradient;

	/** Space added above the text, in pixels, drawn content being moved down by it. */
	private int mExtraTop = 0;

	private final Rect mTextBounds = new Rect();

	public GBTextViewExtraSpacing(Context context) {
		super(context);
	}

	public GBTextViewExtraSpacing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBTextViewExtraSpacing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GBSettingsFont getGBSettingsFont() {
		return mFont;
	}

	@Override
	public void setGBSettingsFont(GBSettingsFont settings) {
		mFont = settings;
		super.setGBSettingsFont(settings);
		requestLayout();
	}

	public GBSettingsGradient getGBSettingsGradient() {
		return mGradient;
	}

	@Override
	public void setGBSettingsGradient(GBSettingsGradient settings) {
		mGradient = settings;
		super.setGBSettingsGradient(settings);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final CharSequence text = getText();
		if (text == null || text.length() == 0) {
			mExtraTop = 0;
			return;
		}

		final Paint paint = getPaint();
		final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		final String string = text.toString();
		paint.getTextBounds(string, 0, string.length(), mTextBounds);

		// Bounds are relative to the baseline: a glyph going higher than the font's top, or lower
		// than its bottom, would be cut by the view.
		mExtraTop = Math.max(0, metrics.top - mTextBounds.top);
		final int extraBottom = Math.max(0, mTextBounds.bottom - metrics.bottom);
		// An italic last glyph may be drawn after the advance of the text.
		final int extraRight = Math.max(0, mTextBounds.right - (int) Math.ceil(paint.measureText(string)));

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			width += extraRight;
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height += mExtraTop + extraBottom;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		} else {
			// A fixed height cannot grow: nothing is moved down.
			mExtraTop = 0;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mExtraTop > 0) {
			canvas.save();
			canvas.translate(0, mExtraTop);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
