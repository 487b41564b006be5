package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * Copyright row of the slate menu: one title line aligned like the other slate rows.
 */
public class SlateMenuECopyrightView extends CommonMenuECopyrightView {

	public SlateMenuECopyrightView(Context context) {
		super(context);
	}

	public SlateMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlateMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The base initUI runs first so the title view exists. A copyright in the footer takes the
	 * footer background colour.
	 */
	public void initUI(SlateCopyrightUIParams uiParams) {
		super.initUI();
		getViewTextTitle().setGravity(uiParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

		int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		setPadding(padding, padding, padding, padding);
		setMinimumHeight(uiParams.cellHeight);

		if (uiParams.browsingElementLocation == BrowsingElementLocation.FOOTER) {
			setBackgroundColor(uiParams.footerBackgroundColor);
		}
	}

	/**
	 * The slate parameters plus the location of the copyright element.
	 */
	public static class SlateCopyrightUIParams extends SlateBaseElementUIParams {
		public BrowsingElementLocation browsingElementLocation;

		@Override
		public SlateCopyrightUIParams generateParameters(GBBrowsingModeType browsingModeType, BrowsingElementLocation elementLocation) {
			super.generateParameters(browsingModeType, elementLocation);
			browsingElementLocation = elementLocation;
			return this;
		}
	}
}
