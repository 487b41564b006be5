/*
 * A login row showing a profile photo and title. Each constructor inflates the login layout into
 * this view. initUI then finds the container, the rounded profile image and the title, sets the
 * image radius, and colours the row background according to where the element sits.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class LittleSwipeMenuELoginView extends RelativeLayout{

	private static final int LAYOUT_ID = R.layout.browsing_little_swipe_login_layout;
	
	private LinearLayout viewRootContainer;
	private RoundedImageView viewImageProfile;
	private GBTextView viewTextTitle;
	
	public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LAYOUT_ID, this, true);
		
	}

	
	public LittleSwipeMenuELoginView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LAYOUT_ID, this, true);
	}

	
	public LittleSwipeMenuELoginView(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LAYOUT_ID, this, true);
	}


	/**
	 * All three getters return null until initUI has run.
	 */
	public RoundedImageView getViewImageProfile() {
		return viewImageProfile;
	}

	public LinearLayout getViewRootContainer() {
		return viewRootContainer;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	/**
	 * The lookups happen here rather than in the constructors, so initUI must be called before the
	 * views are used.
	 */
	public void initUI(LittleSwipeBaseElementUIParams uiParams, GBBaseBrowsingElementItem.BrowsingElementLocation gbLocation){
		viewRootContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
		viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
		viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);
		
		((RoundedImageView)viewImageProfile).setImageRadius(1.0F);
		
		// The two checks are independent: HEADER takes the header colour, FOOTER the footer
		// colour, and any other or null location keeps the existing background.
		if(gbLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER)
			setBackgroundColor(uiParams.mHeaderBackgroundcolor);
			

		if(gbLocation == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER)
			setBackgroundColor(uiParams.mFooterBackgroundcolor);

		
	}
}
