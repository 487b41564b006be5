/*
 * A settings list row that inflates a layout holding a title label, a check box and a
 * direction-aware container. It then styles itself through one of two init methods: one keeps the
 * check box and the other hides it. Both init methods set the title style, a background that
 * darkens when pressed and a minimum row height. setOnPressPushButtonListener wires both the row
 * and the box so that each change of the box's checked state registers or unregisters the device
 * for push through StatsManager and shows a toast.
 */
package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

public class SettingsListClassicCell extends RelativeLayout {

	private static final int LAYOUT_RES_ID = R.layout.settings_list_classic_extern_services_cell;

	private TextView mTextView;
	private CheckBox mCheckBox;
	private GBRelativeLayout mSettingsContainer;

	public SettingsListClassicCell(Context context, Activity activity) {
		super(context);
		inflate(context);
	}

	/**
	 * Inflates the layout with this view as root and attaches it, so the lookups below search the
	 * newly added children; the three fields stay null until this runs.
	 */
	private void inflate(Context context) {
		LayoutInflater.from(context).inflate(LAYOUT_RES_ID, this, true);

		mTextView = (TextView) this.findViewById(R.id.settings_classic_textview);
		mCheckBox = (CheckBox) this.findViewById(R.id.settings_classic_checkbox);
		mSettingsContainer = (GBRelativeLayout) this.findViewById(R.id.settings_classic_container);
	}

	/**
	 * Applies the shared title style: a start margin from the dimension resource, start and
	 * vertical-center gravity, and a single line that ends in an ellipsis when too long. The int
	 * size goes through setTextSize(float), so it is read in scaled pixels. Returns the same view
	 * it was given.
	 */
	private TextView initTextViewText(TextView textView, String text, int textColor, Typeface typeface, int textSize) {
		RelativeLayout.LayoutParams textViewParms = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		textViewParms.setMargins(getResources().getDimensionPixelSize(R.dimen.settings_title_left_padding), 0, 0, 0);

		textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		textView.setLayoutParams(textViewParms);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		textView.setTypeface(typeface);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}

	public CheckBox getServiceCheckBox() {
		return mCheckBox;
	}

	public void initUIForSimpleCheckBoxes(String title, int textColor, Typeface typeface, int textSize, int color,
			boolean isRtl) {
		// Set direction
		mSettingsContainer.setIsRtl(isRtl);
		mTextView = initTextViewText(mTextView, title, textColor, typeface, textSize);

		// StateListDrawable uses the first entry whose states match, so the not-pressed entry must
		// come before the empty set, which matches every state. The result is the plain color at
		// rest and the darkened color while pressed.
		StateListDrawable cellStateListDrawable = new StateListDrawable();
		cellStateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(color));
		cellStateListDrawable.addState(new int[] {}, new ColorDrawable(UiUtils.getDarkenColor(color)));
		setBackground(cellStateListDrawable);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Rows are at least this tall; the wrap-content height lets the row grow past it when its
		// content needs more room.
		setMinimumHeight((int) getResources().getDimension(R.dimen.settings_list_classic_buttons_height));
		setLayoutParams(params);

		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void initUIWithoutCheckBox(String title, int textColor, Typeface typeface, int textSize, int color,
			Boolean isRtl) {
		// Set direction
		mSettingsContainer.setIsRtl(isRtl);
		mTextView = initTextViewText(mTextView, title, textColor, typeface, textSize);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		setMinimumHeight((int) getResources().getDimension(R.dimen.settings_list_classic_buttons_height));
		setLayoutParams(params);

		StateListDrawable cellStateListDrawable = new StateListDrawable();
		cellStateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, new ColorDrawable(color));
		cellStateListDrawable.addState(new int[] {}, new ColorDrawable(UiUtils.getDarkenColor(color)));
		setBackground(cellStateListDrawable);

		setGravity(Gravity.CENTER_VERTICAL);
		// GONE, unlike INVISIBLE, also frees the box's space in the layout.
		mCheckBox.setVisibility(View.GONE);
	}

	public void setOnPressPushButtonListener() {
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the row does not toggle the box by itself, so the state is flipped here
				// before it is read. A tap on the box is toggled by the CheckBox before its own
				// listener below runs, which is why that listener reads the state without
				// toggling.
				mCheckBox.toggle();

				if (mCheckBox.isChecked())
					StatsManager.getInstance().registerDeviceForPush(false);
				else
					StatsManager.getInstance().unregisterDeviceForPush();

				Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}
		});

		mCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked())
					StatsManager.getInstance().registerDeviceForPush(false);
				else
					StatsManager.getInstance().unregisterDeviceForPush();

				Toast.makeText(v.getContext(), Languages.getChangeWillTakeEffect(), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
