/*
 * A classic menu link row for the little swipe menu. Each constructor calls initLayout, which
 * inflates the row layout into this view and binds its icon, title, background, divider, info
 * container and bullet counter to public fields that the getters also return. initUI only styles
 * the bullet counter from the UI parameters, so it depends on initLayout having found that
 * counter.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class LittleSwipeMenuEClassicLinkView extends RelativeLayout {

	private static final int LAYOUT_ID = R.layout.browsing_little_swipe_classic_link_layout;

	/**
	 * These public fields are filled during construction, so unlike the other menu element views
	 * they are usable as soon as the view exists.
	 */
	public BulletCounterView viewBulletCounter;

	public ViewGroup viewInfosContainer;
	public ImageView viewImageIcon;
	public GBTextView viewTextTitle;
	public ImageView viewImageBackground;
	public View viewBottomDivider;

	public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initLayout();
	}

	public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initLayout();
	}

	public LittleSwipeMenuEClassicLinkView(Context context) {
		super(context);
		
		initLayout();
	}
	
	public View getViewBottomDivider() {
		return viewBottomDivider;
	}

	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public ImageView getViewImageIcon() {
		return viewImageIcon;
	}

	public ViewGroup getViewInfosContainer() {
		return viewInfosContainer;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	/**
	 * Runs from every constructor, so an override in a subclass executes before that subclass's
	 * own field initializers.
	 */
	protected void initLayout() {
		LayoutInflater layout = LayoutInflater.from(getContext());
		layout.inflate(LAYOUT_ID, this, true);

		viewInfosContainer = (ViewGroup) findViewById(R.id.layout_browsing_element_container);
		viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
		viewBottomDivider = (View) findViewById(R.id.v_browsing_bottom_divider);
		// initUI calls this counter directly, so the layout must contain this id.
		viewBulletCounter = (BulletCounterView)findViewById(R.id.view_bullet_counter);
		
		
		
	}
	
	public void initUI(LittleSwipeBaseElementUIParams uiParams){
		// The pixel size of the bullet text size dimension is what is passed to the counter as its
		// padding.
		int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
		
		// Bullet text and background colours come straight from the shared UI parameters.
		viewBulletCounter.initUI(padding, uiParams.bulletColor, uiParams.bulletBackgroundColor);
	}

}
