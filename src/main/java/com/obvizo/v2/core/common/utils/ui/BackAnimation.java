package com.obvizo.v2.core.common.utils.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height (or width) from its current size back to a target size, for example a
 * stretched parallax header returning to its resting height.
 */
public class BackAnimation extends Animation {

	private final View mView;
	private final int mTargetSize;
	private final int mStartSize;
	private final boolean mAnimateWidth;

	/**
	 * @param view         the view to resize
	 * @param targetSize   the size in pixels reached at the end of the animation
	 * @param animateWidth true to animate the width, false to animate the height
	 */
	public BackAnimation(View view, int targetSize, boolean animateWidth) {
		mView = view;
		mTargetSize = targetSize;
		mAnimateWidth = animateWidth;
		mStartSize = animateWidth ? view.getWidth() : view.getHeight();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int size = (int) (mStartSize + (mTargetSize - mStartSize) * interpolatedTime);
		if (mAnimateWidth) {
			mView.getLayoutParams().width = size;
		} else {
			mView.getLayoutParams().height = size;
		}
		mView.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
