/*
 * Vertical, centered tile that shows a link's title, icon and bullet counter in the old grid
 * browsing mode. The constructors only inflate the layout. initUI must then be called to look up
 * the child views and to style the bullet counter from OldGridBaseElementUIParams. The getters
 * return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class OldGridBrowsingEClassicLinkView extends LinearLayout {

	private static final int LAYOUT_ID = R.layout.browsing_oldgrid_classic_link;

	private GBTextView viewTextTitle;
	private ImageView viewIcon;
	private BulletCounterView viewBulletCounter;
	
	public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateUI();
	}

	public OldGridBrowsingEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateUI();
	}

	public OldGridBrowsingEClassicLinkView(Context context) {
		super(context);
		inflateUI();
	}
	
	/**
	 * Orientation and gravity are set on this LinearLayout itself, so every constructor path lays
	 * out the inflated children the same way.
	 */
	private void inflateUI() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public BulletCounterView getViewBulletCounter() {
		return viewBulletCounter;
	}

	public ImageView getViewIcon() {
		return viewIcon;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	public void initUI(OldGridBaseElementUIParams mUIParams) {
		viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		viewIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
		viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
		// The bullet counter's text size comes from a shared default dimension, while its colors
		// come from the supplied parameters.
		int textSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
		viewBulletCounter.initUI(textSize, mUIParams.bulletColor, mUIParams.bulletBackgroundColor);
	}
}
