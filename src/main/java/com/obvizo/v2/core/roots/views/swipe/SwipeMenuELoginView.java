/*
 * Inflates the login header layout in every constructor; initUI then looks up the container, the
 * profile image and the bottom and right title views, and gives the image a radius of 1. The
 * getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class SwipeMenuELoginView extends RelativeLayout {

	private LinearLayout viewRootContainer;
	private RoundedImageView viewImageProfile;
	private GBTextView viewTextProfileNameBottom;
	/**
	 * Never looked up from the layout; only setViewTextProfileNameDisplayed assigns it, so it
	 * stays null until that setter is called.
	 */
	private GBTextView viewTextProfileNameDisplayed;
	private GBTextView viewTextProfileNameRight;

	private final static int LAYOUT_ID = R.layout.browsing_swipe_login_layout;

	public SwipeMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public SwipeMenuELoginView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public SwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public RoundedImageView getViewImageProfile() {
		return viewImageProfile;
	}

	public LinearLayout getViewRootContainer() {
		return viewRootContainer;
	}

	public GBTextView getViewTextProfileNameBottom() {
		return viewTextProfileNameBottom;
	}

	public GBTextView getViewTextProfileNameDisplayed() {
		return viewTextProfileNameDisplayed;
	}

	public GBTextView getViewTextProfileNameRight() {
		return viewTextProfileNameRight;
	}
	
	/**
	 * Must be called before the getters are used, since the view references are assigned only
	 * here.
	 */
	public void initUI(SwipeBaseElementUIParams a_element_ui){
		viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

		viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		viewTextProfileNameBottom = (GBTextView) findViewById(R.id.tv_browsing_element_bottom_title);
		viewTextProfileNameRight = (GBTextView) findViewById(R.id.tv_browsing_element_right_title);

		viewImageProfile.setImageRadius(1);
	}

	public void setViewTextProfileNameDisplayed(GBTextView textProfileNameDisplayed) {
		this.viewTextProfileNameDisplayed = textProfileNameDisplayed;
	}
}
