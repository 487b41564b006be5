package com.obvizo.v2.core.data.content;

import java.util.Map;

/**
 * Receives newly retrieved items as one untyped map.
 */
public interface OnRetrieveFVItemsListener {
	public void notifyItemsRetrieved(Map newItemsDictionary);
}
