/*
 * Inflates the logo header layout in every constructor. initUI binds the logo image, title and
 * container, applies the header alignment and background colour, and caps the logo height. The
 * getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SwipeMenuELogoView extends RelativeLayout {

	private ImageView viewImageLogo;
	private GBTextView viewTextLogo;
	private LinearLayout viewsContainer;

	private final static int LAYOUT_ID = R.layout.browsing_swipe_logo_layout;

	public SwipeMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public SwipeMenuELogoView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public SwipeMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}

	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}
	
	public void initUI(SwipeBaseElementUIParams a_element_ui){
		
		viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
		viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
		viewsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

		// The container gravity places the image and the title within the header, while the text
		// gravity aligns the title's lines inside its own view.
		viewsContainer.setGravity(a_element_ui.mHeaderHorizontalAlignGravity);
		viewTextLogo.setGravity(a_element_ui.mHeaderHorizontalAlignGravity);

		viewImageLogo.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.browsing_swipe_logo_max_height));
		
		setBackgroundColor(a_element_ui.mHeaderBackgroundcolor);
	}
}
