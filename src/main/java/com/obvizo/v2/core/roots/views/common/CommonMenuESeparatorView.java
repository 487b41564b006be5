/*
 * Draws a horizontal separator line. Each constructor inflates the shared separator layout into
 * this view. initUI then finds the line and its container in that layout, sizes the line from the
 * separator element's height at full width, paints it in the element's colour, and centres the
 * container's content.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

public class CommonMenuESeparatorView extends RelativeLayout{
	
	private FrameLayout viewLineSeparator;
	private LinearLayout viewRootContainer;
	
	public CommonMenuESeparatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater layout = LayoutInflater.from(context);
		layout.inflate(R.layout.browsing_common_separator_layout, this, true);
	}

	
	public CommonMenuESeparatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater layout = LayoutInflater.from(context);
		layout.inflate(R.layout.browsing_common_separator_layout, this, true);
	}

	
	public CommonMenuESeparatorView(Context context) {
		super(context);
		
		LayoutInflater layout = LayoutInflater.from(context);
		layout.inflate(R.layout.browsing_common_separator_layout, this, true);
	}
	
	

	/**
	 * Both getters return null until initUI has run, because the lookups happen there and not in
	 * the constructors.
	 */
	public FrameLayout getViewLineSeparator() {
		return viewLineSeparator;
	}


	public LinearLayout getViewRootContainer() {
		return viewRootContainer;
	}


	public void initUI(GBBaseBrowsingElementSeparator uiParams) {
		viewLineSeparator = (FrameLayout)findViewById(R.id.root_separator_line);
		viewRootContainer = (LinearLayout) findViewById(R.id.root_separator_container);
		
		// The cast requires the line's parent in the inflated layout to be a LinearLayout. The
		// height from the element is applied directly as pixels.
		LinearLayout.LayoutParams paramsLine = (LinearLayout.LayoutParams)viewLineSeparator.getLayoutParams();
		paramsLine.height = uiParams.getHeight();
		paramsLine.width = LinearLayout.LayoutParams.MATCH_PARENT;
		viewLineSeparator.setLayoutParams(paramsLine);
		viewLineSeparator.setBackgroundColor(uiParams.getColor());
		
		viewRootContainer.setGravity(Gravity.CENTER);
		
		// Requests a redraw so the new colour and size show at once.
		invalidate();
		
	}
	

}
