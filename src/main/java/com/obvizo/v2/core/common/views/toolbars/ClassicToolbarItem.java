/*
 * Builds one item of the classic toolbar. Each constructor inflates the item layout into this
 * frame, and initUI then wires the image button and badge, installs a state-based icon, sizes the
 * item and routes taps to the toolbar listener. initUI must be called before the item is used,
 * because mImageButton and mNumBadge are only looked up there.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;

/**
 * Ui element that represents one item of the Classic toolbar.
 */
public class ClassicToolbarItem extends CommonToolbarItem {

	private static final int ID = R.layout.classic_toolbar_item;

	public ClassicToolbarItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ClassicToolbarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	/**
	 * Initiate the UI of the item.
	 *
	 * @param type        type of the item.
	 */
	public void initUI(String sectionOuid, Context context, String iconName, final AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		// Children are looked up before setType, because setType sets the button's accessibility
		// label and needs mImageButton.
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1);

		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);

		Bitmap iconBmpOn = createToolbarIconOn(iconName, sectionOuid);
		Bitmap iconBmpOff = createToolbarIconOff(iconName, sectionOuid);

		StateListDrawable stld = new StateListDrawable();
		// StateListDrawable uses the first matching entry, so selected wins over disabled, and the
		// empty-state entry added below acts as the default.
		stld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), iconBmpOn));
		stld.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconBmpOff, 125)));

		setType(type);

		switch (type) {
			case FAVORITE:
				// FAVORITE shows the bookmark_add icon in the normal colour when enabled but not
				// selected; every other type shows its on-colour icon whether selected or not.
				stld.addState(new int[]{}, new BitmapDrawable(getResources(), createToolbarIconOff("bookmark_add", sectionOuid)));
				break;
			default:
				stld.addState(new int[]{}, new BitmapDrawable(getResources(), iconBmpOn));
				break;
		}

		mImageButton.setImageDrawable(stld);

		// These are LinearLayout params for a square item, so the item is expected to sit in a
		// LinearLayout.
		setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size),
				getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size)));

		if (listener != null) {
			// The button is made non-clickable so taps reach this frame's listener, which reports
			// the whole item; without a listener no click handler is set.
			mImageButton.setClickable(false);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(ClassicToolbarItem.this);
				}
			});
		}
	}
}
