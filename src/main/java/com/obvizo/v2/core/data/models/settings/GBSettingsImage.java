/*
 * Describes an image by id and URL, a colored flag and a set of alternate URLs, built from a
 * Jackson node, from an org.json manifest object, or copied from another image. getImageUrl
 * returns the alternate "iphone6plus" URL instead of imageUrl when Settings.isUseImages3x() is
 * true and that alternate passes Utils.isStringNonNull.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * Represents an image
 */
public class GBSettingsImage implements Serializable {

    private String imageId;
    private String imageUrl;
    private boolean isColored;
    private OtherImagesUrl otherImagesUrl;

    public GBSettingsImage() {
        
    }
    
    public GBSettingsImage(JsonNode jsonNode) {
        if (jsonNode != null) {
            this.imageId = Settings.getString(jsonNode, "imageId", null);
            this.imageUrl = Settings.getString(jsonNode, "imageUrl", null);
            this.isColored = Settings.getBool(jsonNode, "isColored", false);
            // The alternate-URL holder is created even when the node has no "otherImagesUrl" key.
            this.otherImagesUrl = new OtherImagesUrl(Settings.getObject(jsonNode, "otherImagesUrl"));
        }
    }

	/**
	 * Shares the reference's OtherImagesUrl object rather than copying it.
	 */
	public GBSettingsImage(GBSettingsImage reference) {
		this.imageId = reference.imageId;
		this.imageUrl = reference.imageUrl;
		this.isColored = reference.isColored;
		this.otherImagesUrl = reference.otherImagesUrl;
	}
	
	public GBSettingsImage(JSONObject manifestObject) {
		if (manifestObject != null) {
			this.imageId =  manifestObject.optString("imageId");
			this.imageUrl = manifestObject.optString("imageUrl");
			// Unlike the JSON constructor, a missing "isColored" counts as colored, because optInt
			// falls back to 1; only an integer other than 1 gives false.
			this.isColored = manifestObject.optInt("isColored", 1) == 1 ? true : false;
			this.otherImagesUrl = new OtherImagesUrl(manifestObject.optJSONObject("otherImagesUrl"));
		}		
	}
	
	public String getImageId() {
        return this.imageId;
    }
	
	public String getImageUrl() {
        // Starts from imageUrl, which is returned unchanged when the 3x setting is off or no
        // usable alternate exists.
        String res = this.imageUrl;

        if (Settings.isUseImages3x()) {
            if (otherImagesUrl != null) {
                if (Utils.isStringNonNull(otherImagesUrl.getIphone6plus())) {
                    res = otherImagesUrl.getIphone6plus();
                }
            }
        }

        return res;
    }

    public OtherImagesUrl getOtherImagesUrl() {
        return this.otherImagesUrl;
    }

    public boolean isColored() {
        return this.isColored;
    }

    /**
     * An image counts as valid with either a usable URL or a usable id; alternate URLs are not
     * checked.
     */
    public boolean isValid() {
        return Utils.isStringValid(imageUrl) || Utils.isStringValid(imageId);
    }

    public void setColored(boolean isColored) {
        this.isColored = isColored;
    }

    public void setImageId(String imageId) {
    	this.imageId = imageId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOtherImagesUrl(OtherImagesUrl otherImagesUrl) {
        this.otherImagesUrl = otherImagesUrl;
    }

    /**
     * 
     * Contains the other images urls
     * 
     */
    public static class OtherImagesUrl implements Serializable {
        private String iphone6plus;

        /**
         * A null node leaves the alternate URL null.
         */
        public OtherImagesUrl(JsonNode jsonNode) {
            if (jsonNode != null) {
                this.iphone6plus = Settings.getString(jsonNode, "iphone6plus", null);
            }
        }
        
        public OtherImagesUrl(JSONObject manifestObject) {
			if (manifestObject != null) {
				this.iphone6plus = manifestObject.optString("iphone6plus");
			}
		}

		public String getIphone6plus() {
            return iphone6plus;
        }
    }
}
