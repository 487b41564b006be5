package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * Copyright row of the little swipe menu: one centred title line on the background of the part of
 * the menu it sits in.
 */
public class LittleSwipeMenuECopyrightView extends CommonMenuECopyrightView {

	public LittleSwipeMenuECopyrightView(Context context) {
		super(context);
	}

	public LittleSwipeMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LittleSwipeMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The base initUI runs first so the title view exists. Header and footer rows take their part's
	 * background colour; other locations keep the menu background.
	 */
	public void initUI(LittleSwipeBaseElementUIParams params, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
		super.initUI();
		getViewTextTitle().setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		setPadding(padding, padding, padding, padding);

		switch (location) {
			case HEADER:
				setBackgroundColor(params.mHeaderBackgroundcolor);
				break;
			case FOOTER:
				setBackgroundColor(params.mFooterBackgroundcolor);
				break;
			default:
				break;
		}
	}
}
