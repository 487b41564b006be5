/*
 * Holds a latitude/longitude pair as floats, with a flag that tells whether it was parsed from a
 * JSON dictionary.
 */
package com.obvizo.v2.models;

import java.io.Serializable;

import org.json.JSONObject;

/** 
 * Class representing a geolocalisation with a latitude and a longitude
 */
public class GBLocation implements Serializable {
	
	private float lat;
	private float lng;
	
	private boolean mIsCorrectlyGenerated;

	public GBLocation(float lat, float lng) {
		super();
		this.lat = lat;
		this.lng = lng;
	}

	/**
	 * A null dictionary leaves -1, -1 and the flag false. A non-null one sets the flag even when
	 * keys are missing, which then read as 0. The two-float constructor also leaves the flag
	 * false.
	 */
	public GBLocation(JSONObject GBDictionnary) {
		super();
		lat = -1;
		lng = -1;
		mIsCorrectlyGenerated = false;
		if (GBDictionnary != null) {
			lat = (float)GBDictionnary.optDouble("lat", 0);
			lng = (float)GBDictionnary.optDouble("lng", 0);
			mIsCorrectlyGenerated = true;
		}
	}
	
	public float getLat() {
		return lat;
	}
	public float getLng() {
		return lng;
	}
	
	public boolean isIsCorrectlyGenerated() {
		return mIsCorrectlyGenerated;
	}
	
	public void setLat(float lat) {
		this.lat = lat;
	}
	public void setLng(float lng) {
		this.lng = lng;
	}
}
