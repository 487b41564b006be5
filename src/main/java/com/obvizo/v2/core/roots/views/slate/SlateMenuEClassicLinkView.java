/*
 * A slate link row: a title text and a bullet counter inside a container. Every constructor
 * inflates the layout and looks up the children at once, so the getter and the public counter
 * field can be used before initUI. initUI then applies a SlateBaseElementUIParams to set the
 * height, font, gravity, margins and bullet style.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.BulletCounterView;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuEClassicLinkView extends RelativeLayout {
	private GBTextView viewTextTitle;
	public BulletCounterView viewBulletCounter;
	protected LinearLayout viewContainer;
	
	private static final int LAYOUT_ID = R.layout.browsing_slate_classic_link_layout;

	public SlateMenuEClassicLinkView(Context context) {
		super(context);
		initLayout();
	}
	
	public SlateMenuEClassicLinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	
	public SlateMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	/**
	 * Called from every constructor; the layout is attached to this view, so the ids are looked up
	 * within it.
	 */
	protected void initLayout() {
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
		this.viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
		this.viewContainer = (LinearLayout) findViewById(R.id.container);
		this.viewBulletCounter = (BulletCounterView) findViewById(R.id.view_bullet_counter);
	}
	
	public void initUI(SlateBaseElementUIParams uiParams) {
		this.setMinimumHeight(uiParams.cellHeight);
		this.viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		// The container aligns its content to the top, while the title text is centred vertically
		// within its own bounds; both share the configured horizontal alignment.
		this.viewContainer.setGravity(uiParams.horizontalAlignGravity | Gravity.TOP);
		this.viewTextTitle.setGravity(uiParams.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

		int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
		
		// The cast requires the title's parent to be a LinearLayout. The same padding dimension
		// goes above and below the title.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.viewTextTitle.getLayoutParams();
		layoutParams.bottomMargin = padding;
		layoutParams.topMargin = padding;

		int bulletTextSize = getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
		// The bullet text size is a fixed dimension, while the colours come from the mode
		// parameters.
		this.viewBulletCounter.initUI(bulletTextSize, uiParams.bulletColor, uiParams.bulletBackgroundColor);
	}

}
