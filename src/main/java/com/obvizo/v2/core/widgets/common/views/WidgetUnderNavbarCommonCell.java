/*
 * Adds an "under navbar" mode to the common cell: subclasses implement a standard layout and an
 * under-navbar layout. initNavbarRules chooses between them and reapplies only when the mode
 * changes or after initUI has reset the initiated flag. setupUnderNavbar resizes a padding view,
 * adding the collapsed navbar height for the section stored by initUI, so initUI must run first.
 * getSplitCardColor picks a non-zero colour through a fallback chain.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.Settings;

public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell{

	protected String mSectionId;
	private boolean mIsAlreadyInitiated;
	
	public WidgetUnderNavbarCommonCell(Context context) {
		super(context);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Fallback chain: cell colour, then widget colour passed through addOpacity with 1f, then the
	 * app background colour, then black. Each step is tried only while the colour is 0, so a cell
	 * colour of 0 with a widget colour set returns the widget colour.
	 */
	protected int getSplitCardColor(WidgetCommonBaseUIParameters parameters){
		int cardColor = 0;
		
		//First, search into content color
		cardColor = parameters.mCellBackgroundColor;
		
		//If inexistant then use widget's
		if (cardColor == 0){
			cardColor = parameters.mWidgetBackgroundColor;
			cardColor = UiUtils.addOpacity(cardColor, 1f);
			
			//And if still inexistant then generic content app's color
			if (cardColor == 0){
				cardColor = Settings.getGbsettingsBackgroundcolor();
				
				//And if still inexistant (!!!) then black (very strange case)
				if (cardColor == 0)
					cardColor = Color.BLACK;
			}
		}
		
		return cardColor;
	}

	public void initNavbarRules(boolean isUnderNavbar){
		// The same mode is skipped unless initUI has cleared mIsAlreadyInitiated; then it is
		// applied again even if unchanged.
		if (isUnderNavbar != mIsUnderNavbar || !mIsAlreadyInitiated){
			if(isUnderNavbar)
				initUnderNavbarMode();
			else
				initStandardMode();
			mIsUnderNavbar = isUnderNavbar;
			mIsAlreadyInitiated = true;
			invalidate();
		}
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters){
		super.initUI(parameters);
		// Cleared after restyling, so the next initNavbarRules call reapplies the current mode.
		mIsAlreadyInitiated = false;
		this.mSectionId = parameters.mSectionId;
	}

	public abstract void initStandardMode();
	public abstract void initUnderNavbarMode();
	
	protected void setupUnderNavbar(View paddingView, int shapeHeight, boolean isUnderNavbar){
		ViewGroup.LayoutParams llp = paddingView.getLayoutParams();
		// With a shapeHeight of 40 and a collapsed navbar height of 56, the view gets 96 under the
		// navbar and 40 otherwise.
		llp.height = isUnderNavbar ? shapeHeight + NavbarUtils.getCollapsedNavbarHeight(mSectionId) : shapeHeight;
		paddingView.setLayoutParams(llp);
	}
}
