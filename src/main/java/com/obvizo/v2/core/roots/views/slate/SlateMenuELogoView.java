/*
 * A slate row showing a logo image and a logo title. The constructors only inflate the layout;
 * initUI looks up the children, so the two getters return null until it has run. initUI then
 * applies the horizontal alignment, vertical padding and the cell height from the parameters.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class SlateMenuELogoView extends RelativeLayout {
	private ImageView viewImageLogo;
	private GBTextView viewTextLogo;
	private LinearLayout viewsContainer;

	private static final int LAYOUT_ID = R.layout.browsing_slate_logo_layout;

	public SlateMenuELogoView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public SlateMenuELogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public SlateMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
	}

	public ImageView getViewImageLogo() {
		return viewImageLogo;
	}

	public GBTextView getViewTextLogo() {
		return viewTextLogo;
	}

	public void initUI(SlateBaseElementUIParams uiParams) {

		this.viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
		this.viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
		this.viewsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

		// Gravity
		this.viewsContainer.setGravity(uiParams.horizontalAlignGravity);

        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The padding is applied to the top and bottom only, and uses the same default element
        // padding as the link title margins.
        this.setPadding(0, padding, 0, padding);

		// The minimum height follows uiParams.cellHeight, so a body logo row uses the settings
		// height and other locations use the default dimension.
		this.setMinimumHeight(uiParams.cellHeight);
	}

}
