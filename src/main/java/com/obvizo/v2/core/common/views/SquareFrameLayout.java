/*
 * A LinearLayout that, while the square flag is on (the default), measures with the width spec
 * given for both dimensions, so its height follows its width.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareFrameLayout extends LinearLayout {

	private boolean isSquareSizeEnabled = true;

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isSquareSizeEnabled() {
		return isSquareSizeEnabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isSquareSizeEnabled()) {
			// The width spec fills the height slot, so a 300px-wide spec gives a 300px-tall
			// layout; the setter only stores the flag, so a change shows at the next measure pass.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setSquareSizeEnabled(boolean isEnabled) {
		isSquareSizeEnabled = isEnabled;
	}
}
