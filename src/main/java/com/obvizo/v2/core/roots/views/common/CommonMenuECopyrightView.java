/*
 * Holds a single title text view that initUI creates, adds to the layout at full width, limits to
 * one line and cuts off with an ellipsis at the end.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.views.GBTextView;

public class CommonMenuECopyrightView extends RelativeLayout {

	private GBTextView viewTextTitle;

	public CommonMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonMenuECopyrightView(Context context) {
		super(context);

	}


	/**
	 * Returns null until initUI has run.
	 */
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	protected void initUI() {

		// The null check makes repeated initUI calls add the title only once.
		if (viewTextTitle == null) {
			viewTextTitle = new GBTextView(getContext());

			this.addView(viewTextTitle);
			viewTextTitle.setMaxLines(1);
			viewTextTitle.setEllipsize(TextUtils.TruncateAt.END);

			// addView has already given the child default RelativeLayout parameters, which is why
			// getLayoutParams is non-null here and the cast holds.
			LayoutParams paramsCopyright = (LayoutParams) viewTextTitle.getLayoutParams();
			paramsCopyright.width = LayoutParams.MATCH_PARENT;
			viewTextTitle.setLayoutParams(paramsCopyright);

		}
	}

}
