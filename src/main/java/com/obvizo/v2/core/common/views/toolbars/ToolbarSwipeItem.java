package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.NumericBadge;
import com.obvizo.v2.data.Settings;

/**
 * Ui element that represents one item of the swipe toolbar, the column of detail buttons in the
 * menu sliding from the right of the screen.
 */
public class ToolbarSwipeItem extends CommonToolbarItem {

	/**
	 * Every constructor inflates this layout into the item, so initUI can find its children.
	 */
	private static final int ID = R.layout.toolbar_swipe_item;

	public ToolbarSwipeItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public ToolbarSwipeItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	/**
	 * Initiate the UI of the item.
	 *
	 * @param sectionOuid the section whose detail toolbar colours are used
	 * @param iconName    name of the settings icon
	 * @param listener    told when the item is clicked, may be null
	 * @param type        type of the item
	 */
	public void initUI(String sectionOuid, Context context, String iconName, final AbstractToolbar.CommonToolbarListener listener, ItemType type) {
		mImageButton = (ImageButton) findViewById(R.id.toolbar_item);
		mNumBadge = (NumericBadge) findViewById(R.id.badge);
		mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, Settings.getGbsettingsSectionDetailToolbarIconsSelectedcolor(sectionOuid));

		mImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageButton.setBackgroundResource(0);

		Bitmap iconBmpOn = createToolbarIconOn(iconName, sectionOuid);
		Bitmap iconBmpOff = createToolbarIconOff(iconName, sectionOuid);

		// The first matching state wins: selected, then disabled, then the empty set last.
		StateListDrawable stld = new StateListDrawable();
		stld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), iconBmpOn));
		stld.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), UiUtils.adjustOpacity(iconBmpOff, 125)));

		// setType writes the content description of mImageButton, assigned above.
		setType(type);

		switch (type) {
			case FAVORITE:
				// Not selected, the favorite item offers to add the content.
				stld.addState(new int[]{}, new BitmapDrawable(getResources(), createToolbarIconOff("bookmark_add", sectionOuid)));
				break;
			default:
				stld.addState(new int[]{}, new BitmapDrawable(getResources(), iconBmpOn));
				break;
		}

		mImageButton.setImageDrawable(stld);

		// Items are stacked in the menu column: each takes the column width and the height of a
		// navbar button.
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.navbar_action_button_size)));

		if (listener != null) {
			// The whole row takes the click.
			mImageButton.setClickable(false);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.notifyToolbarButtonClicked(ToolbarSwipeItem.this);
				}
			});
		}
	}
}
