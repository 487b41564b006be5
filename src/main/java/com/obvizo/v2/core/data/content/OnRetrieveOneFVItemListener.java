package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * Receives the full-version item fetched for one restricted item; null when it could not be
 * retrieved.
 */
public interface OnRetrieveOneFVItemListener {
	public void notifyItemsRetrieved(GBItem fvItem);
}
