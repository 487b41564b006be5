package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A quote block of a product description; content is HTML.
 */
public class GBProductDescriptionQuote extends GBProductDescription {

    private static final long serialVersionUID = 306438427749447163L;

    public String content;

    public GBProductDescriptionQuote(JSONObject json) {
        super(Type.QUOTE);
        content = json.optString("content", "");
    }
}
