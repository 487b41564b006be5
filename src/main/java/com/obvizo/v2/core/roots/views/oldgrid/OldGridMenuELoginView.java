/*
 * Profile block for the old grid menu that shows a user photo and name. Each constructor inflates
 * the layout into this RelativeLayout, and initUI then resolves the child views, so the two
 * getters return null before initUI runs.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

public class OldGridMenuELoginView extends RelativeLayout {

	private static final int LAYOUT_ID = R.layout.browsing_oldgrid_login_layout;

	private LinearLayout viewRootContainer;
	private GBTextView viewTextProfileName;
	private RoundedImageView viewImageProfile;

	/**
	 * All three constructors inflate the same layout and attach it to this view.
	 */
	public OldGridMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public OldGridMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	public OldGridMenuELoginView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}
	
	public RoundedImageView getViewImageProfile() {
		return viewImageProfile;
	}
	
	public GBTextView getViewTextProfileName() {
		return viewTextProfileName;
	}

	/**
	 * Sets the photo's image radius to 1.0f and applies the title font from the parameters to the
	 * name text.
	 */
	public void initUI(OldGridBaseElementUIParams mUIParams) {
		viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
		viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		viewTextProfileName = (GBTextView) findViewById(R.id.tv_browsing_element_user_name);
		viewImageProfile.setImageRadius(1.0f);
		
		viewTextProfileName.setGBSettingsFont(mUIParams.mTitleFont);
	}
}
