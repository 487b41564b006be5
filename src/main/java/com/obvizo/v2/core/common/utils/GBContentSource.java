/*
 * Holds a content source's URL and its string parameters read from JSON, and builds the request
 * URL from them. getRequestString resolves the URL against the content API base and appends each
 * parameter; getRequestStringWithSortReplacement also fills a [SORT] placeholder from the sort
 * parameter. A [GEOLOC] placeholder, or a geoloc parameter of "1", marks a source that needs the
 * device location, which putGeolocInUrl inserts.
 */
package com.obvizo.v2.core.common.utils;

import android.location.Location;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.APIUrlHelper;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GBContentSource {
	
	private String url;
	private Map params = new HashMap();
	
	public GBContentSource(JsonNode node) {
		super();
		initObjectWithJson(node);
	}

    /**
     * The backup's URL stays unless the node supplies its own url; parameters come only from the
     * node.
     */
    public GBContentSource(JsonNode node, GBContentSource contentSourceBackup){
        super();
        url = contentSourceBackup.getUrl();
        initObjectWithJson(node);
    }

    private static boolean hasGeolocPattern(String url){
        return url.contains("[GEOLOC]");
    }

	private void initObjectWithJson(JsonNode node) {
		if(node == null) {
			return;
		}
		else {
			if(node.has("url")) {
				this.url = node.get("url").asText();
			}
			if(node.has("params")) {
				JsonNode itemParams = node.get("params");
				Iterator<String> fieldsNames = itemParams.fieldNames();
				while (fieldsNames.hasNext()) {
					String key = fieldsNames.next();
					params.put(key, itemParams.get(key).asText());
				}	
			}
		}
	}

    /**
     * With [GEOLOC], the coordinates replace the placeholder, or a lone comma does when location
     * is null. Otherwise they are appended, so "list?page=2" becomes
     * "list?page=2&lat=48.8&lon=2.3".
     */
    public static String putGeolocInUrl(String url, Location location){
        if(Utils.isStringValid(url)) {
            if (hasGeolocPattern(url)) {
                if(location == null)
                    url = url.replace("[GEOLOC]", ",");
                else
                    url = url.replace("[GEOLOC]", location.getLatitude() + "," + location.getLongitude());
            }
            else if(location != null) {
                url += url.contains("?") ? "&" : "?";
                url += "lat="+location.getLatitude()+"&lon="+location.getLongitude();
            }
        }
        else{
            url = "";
        }

        return url;
    }

	public Map getParams() {
		return params;
	}
	
	public String getRequestString() {
		if(!isValid()) return null;
		String res = GBLinksManager.buildAbsoluteUrl(url, APIUrlHelper.getContentSourceApiBaseUrl(true));
		if (!params.isEmpty()) {
			// The first parameter gets "?" unless the resolved URL already has a query. HashMap
			// iteration leaves the parameter order unspecified.
			boolean isFirst = !res.contains("?");
			Set<String> keySet = params.keySet();
			String key,value;
			Iterator<String> it = keySet.iterator();
			
			while (it.hasNext()) {
				key = it.next();
				value = (String) params.get(key);

                if(!Utils.isStringValid(key)) continue;

				res += (isFirst ? "?" : "&") + key + "=" + value;
				isFirst=false;
			}
		}

		return res;
	}

	public String getRequestStringWithSortReplacement(){
		String contentUrl = this.getRequestString();

		// getRequestString has already returned null for an invalid source, so this check keeps
		// contains from being called on null.
		if(!isValid()) return null;

		return contentUrl.contains("[SORT]") && params.containsKey("sort") ? contentUrl.replace("[SORT]", (String)params.get("sort")) : contentUrl;
	}
	
	public String getUrl() {
		return url;
	}

    public boolean hasPerpageValue(){
        return Utils.isStringValid((String) params.get("per_page"));
    }

	public boolean isValid() {
		return Utils.isStringValid(url);
	}

    /**
     * Stored as a string like every other parameter, so 20 becomes "20" and is appended as
     * per_page=20.
     */
    public void setPerpageValue(int value){
        params.put("per_page", String.valueOf(value));
    }

	public boolean useGeoloc(){
		return (Utils.isStringValid((String) params.get("geoloc")) && ((String)params.get("geoloc")).contentEquals("1")) || (isValid()&& hasGeolocPattern(url));
	}
}
