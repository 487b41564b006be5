/*
 * Builds the concrete GBItem subclass for an item JSON object, choosing it by the "type" field
 * and, for "sound" and "live", also by "subtype". Unknown types are logged as warnings and yield
 * null, so callers must check the result.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

public abstract class GBItemFactory {

	private static final String TAG = "GBItemFactory";
	
	public static GBItem createItem (JSONObject itemJson) {
		GBItem item = null;
		
		// A missing type or subtype becomes an empty string, so the equals checks below never see
		// null.
		String type = itemJson.optString(GBItem.TYPE, "");
		String subType = itemJson.optString(GBItem.SUBTYPE, "");
		
		if (type.equals("article")) {
			item = new GBArticle(itemJson);			
		} else if (type.equals("photo")) {
			item = new GBPhoto(itemJson);
		} else if (type.equals("video")) {
			item = new GBVideo(itemJson);
		} else if (type.equals("twitter")) {
			item = new GBTwitter(itemJson);
		}else if (type.equals("event")) {
			item = new GBEvent(itemJson);
		} else if (type.equals("sound")) {	
			if (subType.equals("soundcloud")) {
				item = new GBSoundCloud(itemJson);
			} else {
				item = new GBSound(itemJson);
			}			
		} else if (type.equals("comment")) {
			item = new GBComment(itemJson);
		} else if (type.equals("live")) {
			// A "live" item with any other subtype leaves item null without logging a warning.
			if (subType.equals("liveplus")) {
				item = new GBLivePlus(itemJson);	
			}
		} else if (type.equals("maps")) {
			item = new GBMaps(itemJson);
		} else {
			GBLog.w(TAG, "Item type not handled (" + type + ")");
		}		
		
		if(item != null) GBLog.d(TAG, item.toString());
		
		return item;
	}
}
