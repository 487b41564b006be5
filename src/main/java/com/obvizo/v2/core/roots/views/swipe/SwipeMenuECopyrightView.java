package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

public class SwipeMenuECopyrightView extends CommonMenuECopyrightView{
	
	// CONSTRUCTORS
	
	public SwipeMenuECopyrightView(Context context) {
		super(context);
	}
	public SwipeMenuECopyrightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SwipeMenuECopyrightView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void initUI(SwipeBaseElementUIParams params, GBBaseBrowsingElementItem.BrowsingElementLocation location)
	{
		super.initUI();
		// location must be non-null, because a switch on a null enum throws NullPointerException.
		switch (location) {
		case HEADER:
			getViewTextTitle().setGravity(params.mHeaderHorizontalAlignGravity);
			break;

		case BODY:
			getViewTextTitle().setGravity(params.mBodyHorizontalAlignGravity);
			setMinimumHeight(params.mBodyCellheight);
			break;

		case FOOTER:
			getViewTextTitle().setGravity(params.mFooterHorizontalAlignGravity);
			break;
		default:
			break;
		}
	
		// Runs after the switch, so header and body cells also take the footer background color.
		setBackgroundColor(params.mFooterBackgroundcolor);
	}
}
