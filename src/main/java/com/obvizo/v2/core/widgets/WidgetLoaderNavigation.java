/*
 * Loader for widgets whose items do not come from a content request: it only reads the item count
 * at construction, and on refresh prepends the header when the subclass allows it, settings enable
 * it and items exist.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.Utils;

public abstract class WidgetLoaderNavigation extends WidgetLoader {

	public WidgetLoaderNavigation(Context context, String widgetId,
			WidgetLoaderListener caller) {
		super(context, widgetId, caller);
	}
	
	@Override
	public void selfInit() {
		/** Check if nbitems is set differently at widget level **/
		mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
	}
	
	protected abstract boolean allowHeader();
	protected boolean mHeaderOnlyVerticalMargins=false;
	
	protected void notifyDataRefreshed() {
		
		if(allowHeader() && WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()){
			addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
		}
		
		super.notifyDataRefreshed();
	}

	public boolean isItemPositionInLastRaw(int itemPosition, int totalItems, int colSpan){
		int totalRws = Utils.calculateTotalNumberRaws(totalItems, colSpan);
		int rowIndex = Utils.calculateRawPositionOfItem(itemPosition, colSpan);
		return totalRws==(rowIndex+1);
	}
	
	/**
	 * Only the first item of the first widget, with no header, goes under the navbar; there is no
	 * template-specific rule here.
	 */
	protected boolean isUnderNavbarEnabled(int position) {
		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		return mIsFirstWidget && position == 0 && !headerEnabled;
	}
}
