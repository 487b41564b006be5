/*
 * Sizes the view to its drawable's shape. When the drawable reports a positive intrinsic width and
 * a known intrinsic height, the width comes from the width spec, is optionally capped at the
 * drawable's width and is raised to the minimum. The height then follows either the drawable's
 * ratio or a fixed 9:16 height-to-width ratio, and the height spec is ignored. Otherwise the
 * parent measurement applies.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class AspectRatioImageView extends GBImageView {

	private boolean allowStrech = true;
	private boolean is169       = false;
	private int customMinWidth;

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if ((d != null) && (d.getIntrinsicWidth() > 0) && (d.getIntrinsicHeight() != -1)) {
			int origWidth = d.getIntrinsicWidth();
			int origHeight = d.getIntrinsicHeight();

			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height;

			// With stretching off, a 1080 spec over a 400-pixel-wide drawable measures 400 wide.
			if (width > origWidth && !allowStrech) {
				width = origWidth;
			}
			if (width < customMinWidth) {
				width = customMinWidth;
			}

			if (is169) {
				height = (int) (width * 0.5625f);
			} else {
				// Integer math, multiplied first: 400 wide over a 200x100 drawable gives
				// 400*100/200 = 200.
				height = width * origHeight / origWidth;
			}

			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setAllowStrech(boolean allowStrech) {
		this.allowStrech = allowStrech;
	}

	public void setIs169(boolean is169) {
		this.is169 = is169;
	}

	public void setMinWidth(int minWidth) {
		this.customMinWidth = minWidth;
	}

}
