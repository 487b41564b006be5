package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;
import java.util.Map;

/**
 * Receives newly retrieved items as one map of item lists keyed by section id.
 */
public interface OnRetrieveFVItemsListener {
	public void notifyItemsRetrieved(Map<String, List<GBItem>> newItemsDictionary);
}
