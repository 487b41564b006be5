package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;

/**
 * Separator row of the swipe menu: the common separator line, whose background the indicator sets
 * by location.
 */
public class SwipeMenuESeparatorView extends CommonMenuESeparatorView {

	public SwipeMenuESeparatorView(Context context) {
		super(context);
	}

	public SwipeMenuESeparatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuESeparatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
