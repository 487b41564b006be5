package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link GBImageView} whose height follows its width, so the image is shown in a square. The
 * square rule (of the thumbnail it extends) is on from the start; a cell can switch it off with
 * setSquareSizeEnabled(false) to give the image another height.
 */
public class SquareImageView extends GBImageView {

	public SquareImageView(Context context) {
		super(context);
		setSquareSizeEnabled(true);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSquareSizeEnabled(true);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSquareSizeEnabled(true);
	}
}
