/*
 * Turns a widget's stored link elements into at most one social widget item for the navigation
 * loader, then tells listeners the data changed. This loader always allows a header and never
 * draws a top border on it.
 */
package com.obvizo.v2.core.widgets.social.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;

import java.util.List;

public class WidgetLoaderSocial extends WidgetLoaderNavigation{

	/**************************************************************/
    /****** Constructor / Initialization methods ******************/
    /**************************************************************/
	
	public WidgetLoaderSocial(Context context, String widgetId, WidgetLoader.WidgetLoaderListener callback) {
    	super(context, widgetId, callback);
    }
	
	/**************************************************************/
    /****** Abstract methods implementation ***********************/
    /**************************************************************/

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}
	
	@Override
	protected boolean allowHeader() {
		return true;
	}

	@Override
	public void buildGBWidgetItems() {
		// The list is cleared before it is rebuilt, so repeated calls never stack items. An empty
		// elements list leaves the list empty.
		List elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
		mWidgetItems.clear();
		if(!elements.isEmpty()) {
			boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
			// The top margin is dropped when the header is enabled, so the header sits directly
			// above the item. The bottom margin and all four corners are always applied.
			mWidgetItems.add(new GBWidgetSocial.Builder(mWidgetId, 91)
													   							   .setGbLinkNavigationElements(elements)
													   							   .setParentWidgetSectionId(mParentSectionWidgetId)
													   							   .setShoulApplyMarginTop(!hasHeader)
													   							   .setShoulApplyMarginBottom(true)
																				   .setShouldApplyLeftCorners(true)
																				   .setShouldApplyRightCorners(true)
																				   .setShouldApplyBottomCorners(true)
																				   .setShouldApplyTopCorners(true)
													   							   .build());
		}
		// Runs on the empty path too, so listeners learn that the widget now has no items.
		notifyDataRefreshed();
	}
	
}
