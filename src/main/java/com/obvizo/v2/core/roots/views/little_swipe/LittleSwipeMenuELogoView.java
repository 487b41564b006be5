/*
 * A logo row. Each constructor inflates the logo layout into this LinearLayout, and initUI finds
 * the logo image and paints the row in the header background colour.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;

public class LittleSwipeMenuELogoView extends LinearLayout{
	
	private static final int LAYOUT_ID = R.layout.browsing_little_swipe_logo_layout;
	
	/**
	 * Stays null until initUI has run.
	 */
	private ImageView viewImageLogo;

	public LittleSwipeMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// getContext() returns the context just passed to super, so this matches inflating with
		// the constructor argument.
		LayoutInflater layout = LayoutInflater.from(getContext());
		layout.inflate(LAYOUT_ID, this, true);
	}

	
	public LittleSwipeMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layout = LayoutInflater.from(getContext());
		layout.inflate(LAYOUT_ID, this, true);
	}

	
	public LittleSwipeMenuELogoView(Context context) {
		super(context);
		
		LayoutInflater layout = LayoutInflater.from(getContext());
		layout.inflate(LAYOUT_ID, this, true);
	}
	
	

	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}



	/**
	 * The header colour is applied wherever the logo is placed; no location is consulted.
	 */
	public void initUI(LittleSwipeBaseElementUIParams uiParams){
		viewImageLogo = (ImageView)findViewById(R.id.iv_browsing_element_image_logo);
		
		setBackgroundColor(uiParams.mHeaderBackgroundcolor);
	}

}
