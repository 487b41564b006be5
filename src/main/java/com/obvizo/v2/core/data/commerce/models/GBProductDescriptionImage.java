package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A photo block of a product description; content is the media object of the photo.
 */
public class GBProductDescriptionImage extends GBProductDescription {

    private static final long serialVersionUID = 306438427749447164L;

    public GBMedia content;

    /**
     * A missing "content" object gives an empty media, whose URL is null.
     */
    public GBProductDescriptionImage(JSONObject json) {
        super(Type.PHOTO);
        JSONObject media = json.optJSONObject("content");
        content = media != null ? new GBMedia(media) : new GBMedia();
    }
}
