/*
 * Parses one focal-point image record from JSON into ids, a source URL and a list of integer
 * focal-point coordinates, and splits off an optional inline image payload from the rest of the
 * record. The X and Y getters turn the two coordinates from percentages into fractions, falling
 * back to the centre.
 */
package com.obvizo.v2.core.data.settingsfocalpoint.data;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSettingsFocalPointImage {

	private String id;
	private String canonicalSourceId;
	private String sourceUrl;
	private List focalPointCoords;

	private String jsonString;
	private String imageData;
	

	/**
	 * Constructor
	 */
	public GBSettingsFocalPointImage(JSONObject json){
		if(json != null){

			id = json.optString("id");
			canonicalSourceId = json.optString("canonical_source_id");
			sourceUrl = json.optString("source_url");

			// The list is created even when the array is missing or empty, so the coordinate
			// getters then see size 0 and fall back to 0.5.
			focalPointCoords = new ArrayList();
			JSONArray jsonPointCoord = json.optJSONArray("focal_point_coords");
			if(jsonPointCoord != null && jsonPointCoord.length()>0) {
				for(int i=0; i<jsonPointCoord.length(); i++){
					focalPointCoords.add(Integer.valueOf(jsonPointCoord.optInt(i)));
				}
			}

			// When image_data is present it is kept separately and removed from the caller's JSON
			// object, so jsonString holds the record without the payload; without that key
			// jsonString stays null.
			if(json.has("image_data")){
				imageData = json.optString("image_data");
				json.remove("image_data");
				jsonString = json.toString();
			}
		}
	}

	public String getCanonicalSourceId(){
		return canonicalSourceId;
	}

	public List getFocalPointCoords(){
		return focalPointCoords;
	}

	/**
	 * For coords [25, 80] this gives 0.25 and Y gives 0.8; a null list or any size other than two
	 * gives 0.5.
	 */
	public float getFocalPointXPercent(){
		return getFocalPointCoords() != null && getFocalPointCoords().size()==2 ? ((Integer) getFocalPointCoords().get(0)) / 100f : 0.5f;
	}

	public float getFocalPointYPercent(){
		return getFocalPointCoords() != null && getFocalPointCoords().size()==2 ? ((Integer) getFocalPointCoords().get(1)) / 100f : 0.5f;
	}

	public String getId(){
		return id;
	}

	public String getImageData(){
		return imageData;
	}

	public String getJsonString(){
		return jsonString;
	}

	public boolean hasCanonicalSourceID(){
		return Utils.isStringNonNull(getCanonicalSourceId());
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}
}
