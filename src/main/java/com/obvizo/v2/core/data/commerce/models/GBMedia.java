/*
 * Holds one media entry of a product, filled from a JSON object and ordered by position. Each
 * field is read with an opt getter, so a missing key gives an empty string or 0 rather than an
 * exception, and a null JSON object leaves every field at its default. getMediaUrl picks the
 * thumbnail URL for a requested format and size, and falls back to image_file.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

public class GBMedia extends AbsCommerceBaseModel implements Comparable<GBMedia>
{
	private static final long serialVersionUID = -5984514618955750963L;

	public String  content;
	public String  media_type;
	public String  caption;
	public String  focal_point;
	public String  extra_attribs;
	public String  image_file;
	public int     product_id;
	public int     position;
	public GBThumbnails thumbnails;
	public String  created_at;
	public String  created_by;
	public String  updated_at;
	public String  updated_by;

	public GBMedia() { }
	
	public GBMedia(JSONObject json) {
		super(json);
		
		if (json != null) {
			this.content = json.optString("content");
			this.media_type = json.optString("media_type");
			this.caption = json.optString("caption");
			this.focal_point = json.optString("focal_point");
			this.extra_attribs = json.optString("extra_attribs");
			this.image_file = json.optString("image_file");
			this.product_id = json.optInt("product_id");
			this.position = json.optInt("position");
			// The thumbnails object is built even when the key is absent, in which case
			// GBThumbnails receives null.
			this.thumbnails = new GBThumbnails(json.optJSONObject("thumbnails"));
			this.created_at = json.optString("created_at");
			this.created_by = json.optString("created_by");
			this.updated_at = json.optString("updated_at");
			this.updated_by = json.optString("updated_by");
		}
	}

	@Override
	public int compareTo(GBMedia another) {
		// The order is ascending by position, found by subtraction: position 3 against 1 gives 2,
		// so the first sorts after the second, and equal positions give 0.
		return this.position - another.position;
	}
	
	/**
	 * When thumbnails exist, their URL wins unless Utils.isStringValid rejects it; image_file is
	 * used both as that fallback and when thumbnails is null.
	 */
	public String getMediaUrl (SettingsConstants.ThumbFormat thumbFormat, CommonConstants.ImageSize imgSize) {
		String thumbnailURL = this.image_file;
		
		if (thumbnails!=null) {
			thumbnailURL = thumbnails.getThumbnailUrl(thumbFormat, imgSize);
			if (!Utils.isStringValid(thumbnailURL))
				thumbnailURL = image_file;
		}
		return thumbnailURL;
	}
	
}
