/*
 * Base list row that inflates a layout chosen by its subclass into itself and offers setters for
 * the title, icon, font and click handling. Each constructor inflates getLayoutId() and then looks
 * up the inner container, the title and the icon, so every setter needs those ids to exist in the
 * subclass layout. When the right-to-left setting is on, the icon moves to the end of the row and
 * the row's content is right-aligned.
 */
package com.obvizo.v2.core.contact.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;

public abstract class ContactBaseCell extends StatefulButton {
	protected LinearLayout rootView;
	private TextView titleView;
	private ImageView iconView;

	/**
	 * getLayoutId runs here, inside the superclass constructor and before subclass fields are
	 * initialized, so implementations must return a value that does not depend on instance state.
	 */
	public ContactBaseCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		getViewReferences();
		setClickable(true);
	}

	public ContactBaseCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		getViewReferences();
		setClickable(true);
	}

	public ContactBaseCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(getLayoutId(), this, true);
		getViewReferences();
		setClickable(true);
	}

	private void getViewReferences() {
		rootView = (LinearLayout) findViewById(R.id.contact_button_container);

		titleView = (TextView) findViewById(R.id.title);
		iconView = (ImageView) findViewById(R.id.button_icon);
	}

	@Override
	protected abstract int getLayoutId();

	public void setIcon(BitmapDrawable icon) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageDrawable(icon);
		// In right-to-left mode the icon is removed and added back as the last child, so it sits
		// after the title.
		if (Settings.getGbsettingsIsrtl()) {
			rootView.removeView(iconView);
			rootView.addView(iconView, rootView.getChildCount());
		}
	}

	public abstract void setDividers(ContactClassicCell.DividerPosition when, int separatorColor);

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Clicks are registered on the inner container that carries the state background, so the
		// pressed look and the click come from the same view.
		rootView.setOnClickListener(listener);
	}

	public void setTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void setTextSize(int textSize) {
		titleView.setTextSize(textSize);
	}

	public void setTitle(String title) {
		titleView.setText(title);
		if (Settings.getGbsettingsIsrtl()) {
			rootView.setGravity(Gravity.RIGHT);
		}
	}

	public void setTypeface(Typeface font) {
		titleView.setTypeface(font);
	}

	@Override
	protected View getButtonRootView() {
		return rootView;
	}
}
