package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned text with the given typeface, e.g. a font downloaded from the settings. The
 * bold or italic style already on the text is kept, faked where the typeface lacks it. A null
 * typeface leaves the text unchanged.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

	private final Typeface mTypeface;

	public CustomTypefaceSpan(Typeface typeface) {
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		applyTypeface(paint);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint);
	}

	private void applyTypeface(Paint paint) {
		if (mTypeface == null) {
			return;
		}
		Typeface oldTypeface = paint.getTypeface();
		int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : Typeface.NORMAL;
		// Styles the old typeface had and the new one lacks are drawn synthetically.
		int missingStyle = oldStyle & ~mTypeface.getStyle();
		if ((missingStyle & Typeface.BOLD) != 0) {
			paint.setFakeBoldText(true);
		}
		if ((missingStyle & Typeface.ITALIC) != 0) {
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(mTypeface);
	}
}
