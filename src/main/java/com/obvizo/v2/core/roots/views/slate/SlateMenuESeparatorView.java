package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;

/**
 * Separator row of the slate menu: the common separator line, drawn from the separator element.
 */
public class SlateMenuESeparatorView extends CommonMenuESeparatorView {

	public SlateMenuESeparatorView(Context context) {
		super(context);
	}

	public SlateMenuESeparatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlateMenuESeparatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The slate parameters plus the location of the separator element.
	 */
	public static class SlateSeparatorUIParams extends SlateBaseElementUIParams {
		public BrowsingElementLocation browsingElementLocation;

		@Override
		public SlateSeparatorUIParams generateParameters(GBBrowsingModeType browsingModeType, BrowsingElementLocation elementLocation) {
			super.generateParameters(browsingModeType, elementLocation);
			browsingElementLocation = elementLocation;
			return this;
		}
	}
}
