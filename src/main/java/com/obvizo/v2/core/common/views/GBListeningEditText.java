/*
 * Edit text that adds one TextWatcher to the queue from GBMatEditText when it is built. Each
 * constructor calls initView after super, so the watcher is registered once per instance whichever
 * constructor inflation or code uses.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.views.material.edittext.GBMatEditText;

public class GBListeningEditText extends GBMatEditText {

	// ---------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------

	public GBListeningEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public GBListeningEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public GBListeningEditText(Context context) {
		super(context);
		initView();
	}

	// ---------------------------------------------------
	// METHODS
	// ---------------------------------------------------

	private void initView() {
		// Runs only after super has finished, so the superclass queue exists before the watcher is
		// added.
		listenForTextChanges();
	}

	private void listenForTextChanges() {
		getTextWatcherQueue().add(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable text) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
		});
	}

	public void setAfterTextChangedListener(AfterTextChangedListener listener) {

	}

	// ---------------------------------------------------
	// INTERFACES
	// ---------------------------------------------------

	public interface AfterTextChangedListener {

	}
}
