/*
 * Counter text view that stays hidden until a positive number is set, then shows that number
 * capped by style. initButtonUI should run before setNumber, since the stored type decides the
 * cap.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.R;

public class NumericBadge extends TextView {

	public enum NumToolbarType {
		SIMPLE, BADGE
	};

	NumToolbarType mType = NumToolbarType.SIMPLE;

	public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVisibility(GONE);
	}

	public NumericBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(GONE);
	}

	public NumericBadge(Context context) {
		super(context);
		this.setVisibility(GONE);
	}

	/**
	 * Only BADGE changes background and padding; SIMPLE leaves whatever was set before.
	 */
	public void initButtonUI(NumToolbarType type, int color) {
		mType = type;

		this.setTextColor(color);

		switch (type) {
		case BADGE:
			this.setBackgroundResource(R.drawable.badge_shape);
			int padding = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
			this.setPadding(padding, 0, padding, 0);
			break;
		default:
			break;
		}
	}

	public void setNumber(int number) {
		// Zero or negative hides the view and leaves the old text. BADGE shows 150 as "+99", while
		// SIMPLE shows 150 as "150" and 1500 as "+999".
		if (number > 0) {
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.badge_text_size));
			String text = "";
			if (mType == NumToolbarType.BADGE)
				text = number > 99 ? "+99" : String.valueOf(number);
			else
				text = number > 999 ? "+999" : String.valueOf(number);

			this.setText(text);

			this.setVisibility(VISIBLE);
		} else
			this.setVisibility(GONE);
	}

}
