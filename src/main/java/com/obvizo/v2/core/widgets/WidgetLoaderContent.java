/*
 * Loader for widgets fed by a remote content source. During construction it resolves the item
 * count and content source and decides whether the widget needs its own request.
 * buildGBWidgetItems sends that request through WidgetsRequestManager with this object as the
 * callback, and itemsRetrieved passes the data to the subclass's createGBWidgetItemsFromDataList;
 * WidgetsManager also calls that method directly with data from the aggregated section request. On
 * refresh the header is prepended before the listener is told.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

	protected GBContentSource mContentSource;
	protected boolean mHeaderOnlyVerticalMargins=false;
	
	public WidgetLoaderContent(Context context, String widgetId,
			WidgetLoaderListener caller) {
		
		super(context,widgetId,caller);
		
	}
	
	/**
	 * Called from the WidgetLoader constructor, so getItemsNumber and these settings lookups run
	 * before this class's field initializers.
	 */
	@Override
	public void selfInit() {
		
		/** Check if nbitems is set differently at widget level **/
		mNbItems = getItemsNumber();

		mContentSource = WidgetsSettings
				.getGbsettingsWidgetsContentSourceObject(mWidgetId, mParentSectionWidgetId);
		
		// A per-page value already in settings wins; the item count only fills a missing one, and
		// -1 leaves it unset.
		if(!mContentSource.hasPerpageValue() && mNbItems != -1){
			//default values
			mContentSource.setPerpageValue(mNbItems);
		}
		
		/** Is the widget standalone ? Is it using geoloc ? **/
		mStandalone = (WidgetsSettings.getGbsettingsWidgetsNotaggregate(mWidgetId) 
				|| GBApplication.isStaging() 
				|| mContentSource.useGeoloc());
	}
	
	@Override
	public void buildGBWidgetItems(){

		// A new content source is built on each call, with the section's source as parent, so
		// settings are read again rather than reusing mContentSource.
		GBContentSource sectionContent = ContentSourceUtils.INSTANCE.getContentSource(mParentSectionWidgetId, -1);
		GBContentSource widgetContent = new GBContentSource(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(mWidgetId), "contentSource"), sectionContent);
		if(!widgetContent.hasPerpageValue() && mNbItems != -1){
			widgetContent.setPerpageValue(mNbItems);
		}
		String requestStringWithSort = widgetContent.getRequestStringWithSortReplacement();
		
		// An empty mWidgetItems marks the first time this widget is shown.
		WidgetsRequestManager.getInstance().retrieveContentDataFromUrl(requestStringWithSort, this, mParentSectionWidgetId
				, mWidgetItems.isEmpty(),widgetContent.useGeoloc());
	}
	
	public abstract void createGBWidgetItemsFromDataList(List itemsData);
	
	public GBContentSource getContentSource(){
		return mContentSource;
	} 
	
	protected int getItemsNumber(){
		return WidgetsSettings
				.getGbsettingsWidgetsNbitems(mWidgetId);
	}
	
	/**
	 * True when the item's zero-based row is the last row of a grid of totalItems laid out colSpan
	 * per row, both values computed by Utils.
	 */
	public boolean isItemPositionInLastRaw(int itemPosition, int totalItems, int colSpan){
		int totalRws = Utils.calculateTotalNumberRaws(totalItems, colSpan);
		int rowIndex = Utils.calculateRawPositionOfItem(itemPosition, colSpan);
		return totalRws==(rowIndex+1);
	}
	
	protected boolean isUnderNavbarEnabled(int position) {
		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int template = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);
		// For this group of templates the navbar decides; at position 0 only a translucent navbar
		// counts, while later positions also qualify with no header and a navbar effect of 1.
		if (template == 1
				|| template == 11
				|| template == 3
				|| template == 4
				|| template == 5
				|| template == 6
				|| template == 14
				|| template == 15) {
			/* For these templates, depends on navbar translucency and navbar effect */
			return mIsNavbarTranslucent || (!headerEnabled && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && position > 0) ? true : false;
		}
		// Other templates sit under the navbar only for the first item of the first widget with no
		// header.
		return mIsFirstWidget && position == 0 && !headerEnabled;
	}

	@Override
	public void itemsNotRetrieved() {
		notifyDataNotRetrieved();
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		createGBWidgetItemsFromDataList(itemsContainer.items);
	}

	@Override
	protected void notifyDataRefreshed() {
		// The header is added only when there are items, so an empty widget reports an empty list
		// with no header.
		if(WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()){
			addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
		}
		
		super.notifyDataRefreshed();
	}
}
