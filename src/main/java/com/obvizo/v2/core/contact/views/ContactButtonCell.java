/*
 * Row variant that uses the contact_button layout and its own state selector; it draws no
 * dividers, so setDividers leaves the row unchanged.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;

public class ContactButtonCell extends ContactBaseCell {
	/**
	 * Static, so the value is already available when getLayoutId runs during the base constructor.
	 */
	private static final int ID = R.layout.contact_button;

	public ContactButtonCell(Context context) {
		super(context);
	}

	public ContactButtonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactButtonCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return ID;
	}

	@Override
	public void setDividers(ContactClassicCell.DividerPosition when, int separatorColor) {
	}

	@Override
	protected int getStateSelectorId() {
		return R.drawable.contact_button_selector;
	}

}
