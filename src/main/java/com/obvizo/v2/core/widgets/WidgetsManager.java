/*
 * Drives loading for every widget of one section. loadWidgets creates a loader per configured
 * widget id, skips invalid ones, sets navbar flags, then starts loading. Each pass either lets a
 * loader build its own request or batches content loaders into one aggregated section request,
 * whose per-widget results go back to the matching loaders. Loaders report through
 * onWidgetItemsBuilt, which ranks each item by configured widget order and forwards it to weakly
 * held listeners, with a one-time clear flag after a refreshing load. loadWidgets must run before
 * refreshWidgets or refreshAdWidgets, which reuse the loaders it stored.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import com.obvizo.v2.core.common.utils.MissingBridgeType;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WidgetsManager implements WidgetLoader.WidgetLoaderListener,
		IDataManager.ItemsAggregatListener {

	// Listener
	private List mListenerRefList = new ArrayList();
	/**
	 * Widget id to loader; HashMap iteration order is not the configured order, which is why ranks
	 * come from mListWidgetIds.
	 */
	private Map mWidgetLoaders = new HashMap();
	private List mAggregatedWidgetLoaders = new ArrayList();
	private final String mSectionId;
	private Context mContext;
	/**
	 * Stays true until the first batch after a refreshing load is delivered, telling listeners to
	 * clear before adding.
	 */
	private boolean mShouldCleanListFirst;
	/**
	 * Configured widget order, including widgets later skipped as invalid; used to rank items.
	 */
	private List mListWidgetIds;

	public WidgetsManager(Context context, String sectionId) {
		mSectionId = sectionId;
		mContext = context;
		mShouldCleanListFirst = true;
		mListWidgetIds = new ArrayList<String>();
	}

	public void addListener(WidgetManagerListener listener) {

		if (listener != null) {
			mListenerRefList.add(new WeakReference<WidgetManagerListener>(
					listener));
		}
	}

	public void cleanWidgetLoaders() {

		if (mWidgetLoaders != null && !mWidgetLoaders.isEmpty()) {

			for (WidgetLoader loader : (Collection<WidgetLoader>) mWidgetLoaders.values()) {
				loader.clean();
			}
		}
	}

	@Override
	public void itemsNotRetrieved() {
		onWidgetItemsNotRetrieved(null);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsAggregatedContainer aggregatedResult) {

		
		// Only content loaders with a non-empty list get items; widgets absent or empty in the
		// result report nothing, not even an error.
		if (aggregatedResult.itemsByIdMap != null
				&& !aggregatedResult.itemsByIdMap.isEmpty()) {
			Set<String> resultKeySet = aggregatedResult.itemsByIdMap.keySet();
			for (String widgetId : resultKeySet) {

				WidgetLoader wdLoader = (WidgetLoader) mWidgetLoaders
						.get(widgetId);
				if (wdLoader != null && wdLoader instanceof WidgetLoaderContent) {
					Object widgetData = aggregatedResult.itemsByIdMap
							.get(widgetId);
					if (widgetData != null && widgetData instanceof List
							&& !((List) widgetData).isEmpty()) {

						((WidgetLoaderContent) wdLoader)
								.createGBWidgetItemsFromDataList(((List) widgetData));
					}
				}
			}
		}
	}

	private void notifyDataSetChanged(List items, boolean clearAdapterFirst) {
		// Notify a listener the data for widgets was retrieved successfully.
		if (!mListenerRefList.isEmpty()) {
			for (Reference<WidgetManagerListener> listener : (List<Reference<WidgetManagerListener>>) mListenerRefList) {
				if (listener != null && listener.get() != null) {
					listener.get().onDataRefreshedSuccess(items, clearAdapterFirst);
				}
			}
		}
	}

	public void loadWidgets() {

		String[] widgetIds = Settings.getGbsettingsSectionsWidgettargets(mSectionId);

		if (widgetIds != null && widgetIds.length > 0) {
			// Replaced only when the section lists widgets; Arrays.asList gives a fixed-size view.
			mListWidgetIds = Arrays.asList(widgetIds);
		}
		
		/** Widgets build start **/
		boolean isNavbarWidget = false;

		// This one flag serves both as the first-widget flag and as every loader's translucency
		// flag.
		isNavbarWidget = NavbarUtils.isNavbarTransparent(mSectionId);

		if (widgetIds != null && widgetIds.length > 0) {
			boolean isFirstNavbarEntry = true;

			for (String widgetId : widgetIds) {

				WidgetLoader widgetLoader = WidgetsFactory
						.createWidgetLoader(mContext, widgetId,
								WidgetsManager.this);
				if (widgetLoader != null) {

					boolean isValidWidget = !WidgetsSettings
							.getGbsettingsWidgetsNotvalid(widgetId);

					if (isValidWidget) {

						// Only the first valid loader can be marked first; loaders the factory
						// returns null for or that settings mark not valid are skipped.
						if (isFirstNavbarEntry) {
							isFirstNavbarEntry = false;
							widgetLoader.setIsFirstWidget(isNavbarWidget);
						}
						
						widgetLoader.setIsNavbarTransparent(isNavbarWidget);
						// A repeated widget id overwrites the earlier loader, while indexOf ranks
						// by its first position.
						mWidgetLoaders.put(widgetId,widgetLoader);
					}
				}
			}

			/** Start loading **/
			startLoadWidgets(true, true);

		}
	}

	public interface WidgetManagerListener {
		public void onDataRefreshedSuccess(List items,
				boolean clearAdapterFirst);

		public void onDataRefreshedError();
	}

	/**
	 * Stamps each item with the widget's configured position and its index in the list. Example:
	 * ids [a, b, c] and three items from b give rank 1 and child positions 0, 1, 2, a header
	 * counting as child 0; an id missing from the list gives rank -1.
	 */
	@Override
	public synchronized void onWidgetItemsBuilt(List itemsData, String widgetId,
			boolean refreshData) {

		// Give group_child_position to each item in the list
		if(!itemsData.isEmpty() && !mListWidgetIds.isEmpty()){
			int widgetGroupPosition = mListWidgetIds.indexOf(widgetId);

			for (int i = 0; i < itemsData.size(); i++) {
				// Every item must be a GBWidgetItem or the cast throws.
				GBWidgetItem widgetItem = (GBWidgetItem)itemsData.get(i);
				widgetItem.setWidgetRankPosition(widgetGroupPosition);
				widgetItem.setWidgetGroupChildPosition(i);
			}
		}
		
		// Only the first batch delivered after a refreshing load asks listeners to clear; later
		// batches append.
		notifyDataSetChanged(itemsData, refreshData || mShouldCleanListFirst);
		mShouldCleanListFirst = false;
	}

	private void startLoadWidgets(boolean refreshData, boolean isRequestCached) {

		// Rebuilt on every pass so loaders batched earlier are not sent again.
		mAggregatedWidgetLoaders.clear();

		if (refreshData) {
			mShouldCleanListFirst = refreshData;

		}
		// Filter the loaders that have not a custom request only.

		if (mAggregatedWidgetLoaders.isEmpty()) {

			String sectionUrl = Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getUrl();
			// Aggregation only happens when the section itself has a content source URL.
			boolean useAgregation = Utils.isStringNonNull(sectionUrl);

			for (WidgetLoader loader : (Collection<WidgetLoader>) mWidgetLoaders.values()) {


				// Non-content loaders, standalone loaders, or every loader when there is no
				// section URL, request on their own; the rest are batched.
				if (!useAgregation || !(loader instanceof WidgetLoaderContent) || loader.isStandalone()) {
					loader.buildGBWidgetItems();
				} else {
					mAggregatedWidgetLoaders.add((WidgetLoaderContent) loader);
				}
			}
		}
		// Does nothing when no loader was batched.
		WidgetsRequestManager.getInstance().retrieveAggregatedContentData(
				mSectionId, mAggregatedWidgetLoaders, WidgetsManager.this,
				isRequestCached);

		if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
			MissingBridgeType.checkCast(GBCommerceModuleManager.getInstance()
					.getBridgeImplementation());
			throw null;
		}
		
		if(AdsModuleManager.getInstance().isModuleActivated()){
			IAdsModuleInterface ads = (IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation();
			// Each pass re-enables home ads when the ads module is active.
			ads.getAppOpenAdManagerInstance().setShouldDisplayHomeAds(true);
		}

	}

	/**
	 * The widget id is ignored: every live listener gets a general error, including the aggregated
	 * failure, which passes null.
	 */
	@Override
	public void onWidgetItemsNotRetrieved(String widgetId) {
		if (!mListenerRefList.isEmpty()) {
			for (Reference<WidgetManagerListener> listener : (List<Reference<WidgetManagerListener>>) mListenerRefList) {
				if (listener != null && listener.get() != null) {
					listener.get().onDataRefreshedError();
				}
			}
		}
	}

	public void refreshAdWidgets(){
		if(AdsModuleManager.getInstance().isModuleActivated()){
			IAdsModuleInterface ads = (IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation();
			ads.getAppOpenAdManagerInstance().setShouldDisplayHomeAds(true);

			for (WidgetLoader loader : (Collection<WidgetLoader>) mWidgetLoaders.values()) {

				int widgetType = WidgetsSettings.getGbsettingsWidgetsType(loader.mWidgetId);
				// Only loaders whose widget type setting is 11 are rebuilt, and only when the ads
				// module is active.
				if(widgetType == 11){
					loader.buildGBWidgetItems();
				}
			}
		}
	}
	
	public void refreshWidgets() {
		// Requests no clear, so this pass appends unless a clear is still pending, and passes
		// false as the aggregated request flag.
		startLoadWidgets(false, false);
	}
	
}
