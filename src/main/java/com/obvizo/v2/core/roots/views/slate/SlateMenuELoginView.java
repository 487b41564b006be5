/*
 * A slate row showing a rounded user photo and a title. The constructors only inflate the layout,
 * and the child lookups happen in initUI, so the three getters return null until initUI has run.
 * initUI then sets the container gravity, vertical padding, minimum height and photo radius.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class SlateMenuELoginView extends RelativeLayout {
	private GBTextView viewTextTitle;
	private RoundedImageView viewImagePhoto;
	private LinearLayout viewContainer;
	
	private static final int LAYOUT_ID = R.layout.browsing_slate_login_layout;



	public SlateMenuELoginView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public SlateMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public SlateMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public LinearLayout getViewContainer() {
		return viewContainer;
	}
	
	public ImageView getViewImagePhoto() {
		return viewImagePhoto;
	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	/**
	 * Looks up the children before using them; a second call repeats the lookups harmlessly.
	 */
	public void initUI(SlateBaseElementUIParams uiParams) {

		this.viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		this.viewImagePhoto = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		this.viewContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

		// Gravity
		this.viewContainer.setGravity(uiParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

		int padding = getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_padding);
		// Only top and bottom padding are set, and horizontal padding is zero. The minimum height
		// uses a fixed login dimension rather than uiParams.cellHeight.
		this.setPadding(0, padding, 0, padding);
		
		this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_login_min_height));
		
		this.viewImagePhoto.setImageRadius(1.0f);
	}
}
