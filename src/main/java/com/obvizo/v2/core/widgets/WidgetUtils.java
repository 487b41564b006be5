/*
 * Static helpers that size widgets from screen dimensions and map a widget's category index to its
 * subsection position.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

import java.util.Map;

public abstract class WidgetUtils {
	
	public static int getHeightForFullScreenWidget(Context context, boolean ignoreStatusBarHeight, String parentSectionWidgetId){
		// Tab bar and floating tab bar root modes also subtract the tab bar height.
		boolean isTabswidget = (Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR)
				|| Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR));
		return isTabswidget ? UiUtils.getScreenDimensionsMinusTabBarAndStatusBarHeight(context, true, ignoreStatusBarHeight, null)
				: UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, ignoreStatusBarHeight, null);
	}

	public static int getWidgetCardThumbnailHeight(Context context, boolean hasMargins, String parentSectionWidgetId){

		// 55% of the screen height minus the status bar, truncated to int: a 1000 px height gives
		// 550. hasMargins is inverted before being passed on.
		return (int)(UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !hasMargins, parentSectionWidgetId)*.55f);

	}
	
	public static int getWidgetCardSplitThumbnailHeight(Context context, boolean hasMargins, String parentSectionWidgetId){
		
		// Same measure at 69%: a 1000 px height gives 690.
		return (int)(UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !hasMargins, parentSectionWidgetId)*.69f);
		
	}
	
	/**
	 * As in the loader's private lookup, the last matching subsection wins and "0" is the
	 * fallback, but here an invalid category value returns "0" without scanning.
	 */
	public static String getWidgetSubCategoryIndex(String widgetId){
		String categoryParamValue= WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(widgetId);
		String sectionId=WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
		JsonNode subSections=Settings.getGbsettingsSectionsSubsections(sectionId);
		
		String subSectionPosition="0";
		if(subSections!=null && Utils.isStringValid(categoryParamValue)){
			int size=subSections.size();
			
			for(int i=0;i<size;i++){
			
				Map contentSourcePrams=Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId,i).getParams();
				
				String categoryParamObj=(String) contentSourcePrams.get("category_index");
				if(categoryParamValue.equals(categoryParamObj)){
					subSectionPosition=Integer.toString(i);
				}
			}
		}
		
		return subSectionPosition;
	}
}
