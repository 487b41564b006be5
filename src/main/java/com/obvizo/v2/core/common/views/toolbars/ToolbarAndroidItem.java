/*
 * Builds one item of the Android-style toolbar from the inflated toolbar_android_item layout.
 * initUI finds the button and badge and colours the badge with the section's selected icon colour.
 * It installs the same state-based icon set as the classic item, positions the button inside this
 * frame and attaches the click handler to the button itself. initUI must run before the item is
 * used.
 */
package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

/**
 * Ui element that represents one item of the Android toolbar.
 */
public class ToolbarAndroidItem extends CommonToolbarItem {

	private static final int ID = R.layout.toolbar_android_item;

	public ToolbarAndroidItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ToolbarAndroidItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ToolbarAndroidItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	/**
	 * Initiate the UI of the item.
	 *
	 * @param type        type of the item.
	 */
	public void initUI(String sectionOuid, Context context, String iconName, final AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		// Looked up before setType, whose accessibility label needs mImageButton.
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionOuid));

		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);

		Bitmap iconBmpOn = createToolbarIconOn(iconName, sectionOuid);
		Bitmap iconBmpOff = createToolbarIconOff(iconName, sectionOuid);

		StateListDrawable stld = new StateListDrawable();

		// Order matters: the first matching state wins, so selected beats disabled and the
		// empty-state default goes last.
		stld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), iconBmpOn));
		stld.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconBmpOff, 125)));
		setType(type);
		switch (type) {
			case FAVORITE:
				// Only FAVORITE gets a distinct unselected icon; other types show the on-colour
				// icon whenever enabled.
				stld.addState(new int[]{}, new BitmapDrawable(getResources(), createToolbarIconOff("bookmark_add", sectionOuid)));
				break;
			default:
				stld.addState(new int[]{}, new BitmapDrawable(getResources(), iconBmpOn));
				break;
		}
		mImageButton.setImageDrawable(stld);

		// The cast requires the button's parent to be a FrameLayout; the params object is changed
		// in place and set again so the layout picks up the change.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageButton.getLayoutParams();
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// Font buttons keep their existing top margin; every other type gets the dimension's
		// offset, which pushes the icon down.
		if (type != ItemType.FONT_MINUS && type != ItemType.FONT_PLUS) {
			params.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
		}

		mImageButton.setLayoutParams(params);

		if (listener != null) {
			// Here the button itself takes the click, unlike the classic item where the frame
			// does; with a null listener no handler is set.
			mImageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(ToolbarAndroidItem.this);
				}
			});
		}
	}
}
