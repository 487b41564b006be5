package com.obvizo.v2.core.common.utils.ui;

/**
 * The pair of animation resources passed to Activity.overridePendingTransition. Both start at 0,
 * which means no animation.
 */
public class NavigationAnimation {

	private int mEnterAnimation = 0;
	private int mExitAnimation = 0;

	public int getEnterAnimation() {
		return mEnterAnimation;
	}

	public void setEnterAnimation(int enterAnimation) {
		mEnterAnimation = enterAnimation;
	}

	public int getExitAnimation() {
		return mExitAnimation;
	}

	public void setExitAnimation(int exitAnimation) {
		mExitAnimation = exitAnimation;
	}
}
