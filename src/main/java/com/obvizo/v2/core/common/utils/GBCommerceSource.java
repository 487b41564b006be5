/*
 * Turns a JSON node into a map of commerce query parameters, starting from defaults that the
 * node's fields then override.
 */
package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GBCommerceSource {
	private Map mParams = new HashMap();
	
	public GBCommerceSource(JsonNode node) {
		setDefaultValues();
		if(node != null) {
			Iterator<String> fieldsNames = node.fieldNames();
			while (fieldsNames.hasNext()) {
				String key = fieldsNames.next();
				if("collectionId".contentEquals(key)) {
					// The collectionId value is stored under the key "collection", replacing the
					// "-1" default.
					mParams.put("collection", node.get(key).asText());
				}
				else if("tag".contentEquals(key)) {
					// A tag array is joined with commas, so ["a","b"] becomes "a,b".
					StringBuilder sb = new StringBuilder();
					String[] array = Settings.getStringArray(node, "tag");
					for (int i=0 ; i<array.length ; i++) {
						if(i>0)
							sb.append(",");
						sb.append(array[i]);
					}
					mParams.put("tag", sb.toString());
				}
				else {
					mParams.put(key, node.get(key).asText());
				}
			}
		}
	}
	
	public String getCollectionId() {
		return (String) mParams.get("collection");
	}
	
	private void setDefaultValues() {
		mParams.put("collection", "-1");
		mParams.put("sort", "last_added");
	}

}
