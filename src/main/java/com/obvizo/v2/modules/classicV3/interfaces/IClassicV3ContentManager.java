/*
 * Contract for restricted content: fetching items by query parameters in async or sync form,
 * fetching one item by section and master id, building that single-item URL, and filtering a list
 * down to the accessible items.
 */
package com.obvizo.v2.modules.classicV3.interfaces;

import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener;
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;
import java.util.Map;

public interface IClassicV3ContentManager {
    void getRestrictedItemsAggregateAsync(Map<String, List<String>> params, OnRetrieveFVItemsListener callback);
    void getRestrictedItemsAggregateSync(Map<String, List<String>> params, OnRetrieveFVItemsListener callback);
    void getOneRestrictedItemSync(String sectionId, String masterId, OnRetrieveOneFVItemListener callback);
    String getGetItemUrl(String sectionId, String masterId);
    List<GBItem> getAccessibleItems(List<GBItem> items);
}
