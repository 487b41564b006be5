/*
 * Measures like the plain aspect-ratio view, but in ratio mode it also treats the height spec as a
 * ceiling. When the scaled height would exceed it, the height is kept and the width is shrunk so
 * the drawable's ratio still holds. The 9:16 mode and the fallback to the parent measurement
 * behave as in the other view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioPhotoDetailImageView extends ImageView {

	private boolean allowStrech = true;
	private boolean is169       = false;
	private int customMinWidth;
	
	public AspectRatioPhotoDetailImageView(Context context) {
		super(context);
	}

	public AspectRatioPhotoDetailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioPhotoDetailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if ((d != null) && (d.getIntrinsicWidth() > 0) && (d.getIntrinsicHeight() != -1)) {
			int origWidth  = d.getIntrinsicWidth();
			int origHeight = d.getIntrinsicHeight();

			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Starts as the available height. In 9:16 mode it is overwritten, and in ratio mode it
			// is the limit the scaled height is checked against.
			int height = MeasureSpec.getSize(heightMeasureSpec);

			if (width > origWidth && !allowStrech) {
				width = origWidth;
			}
			if (width < customMinWidth) {
				width = customMinWidth;
			}
			

			if (is169) {
				height = (int) (width * 0.5625f);
			} else {
				// Integer math, multiplied first, so the ratio is not lost to early truncation.
				int scaledHeight = width * origHeight / origWidth;

				// too tall for the available height: shrink the width instead
				if (scaledHeight > height) {
					// Example: a 100x200 drawable with a 600x500 spec gives scaledHeight 1200,
					// which exceeds 500, so the width becomes 100*500/200 = 250 and the view
					// measures 250x500.
					width = origWidth * height / origHeight;
				} else {
					height = scaledHeight;
				}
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
