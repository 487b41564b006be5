/*
 * Singleton that turns widget and section content sources into DataManager requests: one
 * aggregated call for a section's batched widgets, or one call per standalone widget.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetsRequestManager {

	private static WidgetsRequestManager instance;

	private WidgetsRequestManager() {

	}

	/**
	 * Created lazily; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized WidgetsRequestManager getInstance() {
		if (instance == null) {
			instance = new WidgetsRequestManager();
		}
		return instance;
	}

	/**
	 * Maps each loader's widget id to its request string, dropping loaders with no valid string;
	 * each element must be a WidgetLoaderContent.
	 */
	private Map getMapParamsForAggregateRequest(List widgetsList) {
		Map widgetParams = new HashMap();
		for (Object wLoader : widgetsList) {

			WidgetLoaderContent widget = (WidgetLoaderContent) wLoader;
			String url = widget.getContentSource().getRequestString();
			if (Utils.isStringValid(url)) {
				widgetParams.put(widget.mWidgetId, url);
			}
		}

		return widgetParams;
	}

	public void retrieveAggregatedContentData(String sectionId,
			List mAggregatedWidgetLoaders,
			IDataManager.ItemsAggregatListener itemsAggregatListener,
			boolean isRequestMainAndNotCached) {

		// An empty batch sends nothing, so the listener gets no callback at all.
		if (!mAggregatedWidgetLoaders.isEmpty()) {
			// Get section request if existing
			GBContentSource contentSource = Settings.getGbsettingsSectionsContentsourceObject(sectionId);
			String url = contentSource.getRequestString();
			Map aggregatedParams = getMapParamsForAggregateRequest(mAggregatedWidgetLoaders);
			DataManager.instance().getAggregatedItems(itemsAggregatListener,
					url, aggregatedParams, isRequestMainAndNotCached, true,
					true);
		}
	}

	public void retrieveContentDataFromUrl(String url,
			IDataManager.ItemsListener itemsListener, String parentSectionWidgetId, boolean isFirstTimeShown, boolean useGeoloc) {
		// The remaining arguments are fixed values passed through unchanged.
		DataManager.instance().getItems(itemsListener, url,
				parentSectionWidgetId, -1, "", isFirstTimeShown, false, true, false, useGeoloc);
	}

}
