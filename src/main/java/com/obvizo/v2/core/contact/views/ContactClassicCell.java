/*
 * Borderless row variant whose layout holds top and bottom divider views, which setDividers shows
 * according to the row's position in the list.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;

public class ContactClassicCell extends ContactBaseCell {
	public ContactClassicCell(Context context) {
		super(context);
	}

	/**
	 * Static, so the value is already available when getLayoutId runs during the base constructor.
	 */
	private static final int ID = R.layout.contact_button_borderless;

	public ContactClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return ID;
	}

	@Override
	public void setDividers(DividerPosition when, int separatorColor) {
		View topView = findViewById(R.id.top_divider);
		View bottomView = findViewById(R.id.bottom_divider);
		// TOP shows only the top divider and BOTH shows both; otherwise the bottom divider keeps
		// the visibility the layout gives it.
		switch (when) {
		case TOP:
			topView.setVisibility(View.VISIBLE);
			break;
		case BOTH:
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Both dividers get the color whether or not they are visible.
		topView.setBackgroundColor(separatorColor);
		bottomView.setBackgroundColor(separatorColor);
	}

	public enum DividerPosition {
		TOP, BOTH
	}

	@Override
	protected int getStateSelectorId() {
		return R.drawable.contact_button_borderless_selector;
	}

}
