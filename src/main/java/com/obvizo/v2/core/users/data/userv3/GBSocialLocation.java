package com.obvizo.v2.core.users.data.userv3;

import org.json.JSONObject;

/**
 * Location of a social user. Each field stays null when the input is null or its key is missing.
 */
public final class GBSocialLocation {
	private final String LATITUDE = "lat";
	private final String LONGITUDE = "lng";
	private final String ADDRESS = "address";

	private Double latitude;
	private Double longitude;
	private String address;

	public GBSocialLocation(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.latitude = jsonObject.has(LATITUDE) ? jsonObject.optDouble(LATITUDE) : null;
			this.longitude = jsonObject.has(LONGITUDE) ? jsonObject.optDouble(LONGITUDE) : null;
			this.address = jsonObject.has(ADDRESS) ? jsonObject.optString(ADDRESS) : null;
		}
	}
}
