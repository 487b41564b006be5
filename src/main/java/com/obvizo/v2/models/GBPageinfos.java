package com.obvizo.v2.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Information about the page a list of items came from (the feed's "page_info" object), as the
 * earlier app version stored it; subclassed per source. Serializable so that stored copies can be
 * read back.
 */
public class GBPageinfos implements Serializable {

	public static final String PAGEINFO_TYPE = "type";

	private static final long serialVersionUID = 1L;

	private String type;

	/**
	 * A null json leaves the type null.
	 */
	public GBPageinfos(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.type = jsonObject.optString(PAGEINFO_TYPE, null);
		}
	}
}
