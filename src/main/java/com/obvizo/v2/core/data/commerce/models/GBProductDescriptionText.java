package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A text block of a product description; content is HTML.
 */
public class GBProductDescriptionText extends GBProductDescription {

    private static final long serialVersionUID = 306438427749447162L;

    public String content;

    public GBProductDescriptionText(JSONObject json) {
        super(Type.TEXT);
        content = json.optString("content", "");
    }
}
