/*
 * Holds the update status parsed from the status API's JSON. When the object is null or a key is
 * missing, it defaults to an active version with no required or suggested update.
 */
package com.obvizo.v2.core.data.update;

import org.json.JSONObject;

public class GBAppVersion {
	
	private boolean needsUpdate = false, hasSuggestedUpdate = false;
	
	private String storeUrl = null;
	
	private boolean isActive = true;
	
	public GBAppVersion(JSONObject jsonObject){
		if(jsonObject != null){
			isActive = jsonObject.optBoolean("is_active", true);
			needsUpdate = jsonObject.optBoolean("needs_update", false);
			hasSuggestedUpdate = jsonObject.optBoolean("suggested_update", false);
			storeUrl = jsonObject.optString("store_url");
		}
	}
	
	/**
	 * Valid only when the version is active and neither update flag is set, so
	 * {"suggested_update":true} alone makes it invalid.
	 */
	public boolean checkAppVersionValid(){
		return (!needsUpdate() && isActive() && !hasSuggestedUpdate());
	}
	
	public boolean needsUpdate() {
		return needsUpdate;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public boolean hasSuggestedUpdate(){
		return hasSuggestedUpdate;
	}
	
	public String getStoreUrl(){
		return storeUrl;
	}

}
