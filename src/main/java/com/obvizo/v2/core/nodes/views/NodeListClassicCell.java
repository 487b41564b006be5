/*
 * Draws one list row on top of CommonCell2, with an optional icon, an optional title and a tinted
 * right arrow. The row layout is inflated into the base class's content container when the cell is
 * constructed. initUI must run before either refresh method, because it looks up the views and
 * fixes which parts are shown and which side is used for right-to-left text. refresh loads the
 * icon from a URL through DataManager, while refreshColorMode takes a drawable that is already
 * built. Both colour the title and the arrow with the same value.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListClassicCell extends CommonCell2{

	private ImageView mIcon;
	private TextView mTitle;
	private ImageView mRightArrow;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private boolean mIsRtl;

	private final static int ID = R.layout.node_list_classic_cell;

	public NodeListClassicCell(Context context) {
		super(context);
		// The row layout goes into mContent from the base class, not into the cell itself.
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public NodeListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public NodeListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public void initUI(Typeface face, int size, int bgcolor, boolean showIcon, boolean showLabel, boolean isRtl, boolean commonHorizontalPadding) {
		// The base cell gets a plain separator and the given background colour.
		super.initUI(0, SettingsConstants.SeparatorType.PLAIN, bgcolor);

		mTitle = (TextView)findViewById(R.id.node_list_classic_title);
		mRightArrow = (ImageView)findViewById(R.id.node_list_classic_arrow_right);

		mIsRtl = isRtl;
		// In right-to-left mode the icon on the right is used, the title aligns to the right, and
		// the arrow is hidden, so the refresh methods skip tinting it.
		if(mIsRtl) {
			mIcon = (ImageView)findViewById(R.id.node_list_classic_icon_right);
			mTitle.setGravity(Gravity.RIGHT | Gravity.CENTER);
			mRightArrow.setVisibility(View.GONE);
		}
		else {
			mIcon = (ImageView)findViewById(R.id.node_list_classic_icon);
		}

		// The icon is made visible here, but each refresh can still hide it when there is nothing
		// to show.
		mIcon.setVisibility(View.VISIBLE);
		mShowIcon = showIcon;
		// the title is always shown when there is no icon
		mShowTitle = !showIcon || showLabel;

		if(!mShowTitle) {
			// INVISIBLE keeps the title's space in the layout, so the row's alignment does not
			// shift.
			mTitle.setVisibility(View.INVISIBLE);
		}else {
			mTitle.setTextSize(size);
			mTitle.setTypeface(face);

		}

		if(!commonHorizontalPadding) {
			// Without the common padding, the icon becomes a square as tall as the row, cropped to
			// fill it, and the title is stretched to the same height when it is shown.
			final int sizemin = getResources().getDimensionPixelSize(R.dimen.node_list_classic_cell_h);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();

			params.height = sizemin;
			params.width = sizemin;

			mIcon.setLayoutParams(params);
			mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mIcon.setPadding(0, 0, 0, 0);

			if(showLabel) {
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
				params2.height = sizemin;
				mTitle.setLayoutParams(params2);
			}
		} else {
			addCommonPadding();
		}

	}

	public void refresh(String title, int colorBack, String iconUrl){

		// A null or empty URL hides the icon with GONE, so the title takes up the freed space.
		if(mShowIcon && (iconUrl != null && iconUrl.length()!= 0)){
			mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconUrl));
			mIcon.setVisibility(View.VISIBLE);
		}
		else {
			mIcon.setVisibility(View.GONE);
		}
		if(mShowTitle){
			mTitle.setTextColor(colorBack);
			mTitle.setText(title);
		}

		if(!mIsRtl) {
			// The arrow is rebuilt and tinted with colorBack on every refresh, so it always
			// matches the title colour.
			Drawable right = DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow);
			mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(right, colorBack));
		}
	}

	public void refreshColorMode(String iconTitle, int colorBack, Drawable icon){

		// A null drawable hides the icon, in the same way an empty URL does in refresh.
		if(mShowIcon && icon != null){
			mIcon.setImageDrawable(icon);
			mIcon.setVisibility(View.VISIBLE);
		}
		else {
			mIcon.setVisibility(View.GONE);
		}
		if(mShowTitle){
			mTitle.setTextColor(colorBack);
			mTitle.setText(iconTitle);
		}
		if(!mIsRtl) {
			Drawable right = DataManager.getVectorDrawableFromResource(R.drawable.category_dropdown_right_arrow);
			mRightArrow.setImageDrawable(UiUtils.createColoredDrawable(right, colorBack));
		}
	}
}
