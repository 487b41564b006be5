package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A product listed in a product's "similar_products"; the whole object is kept in itemJsonString.
 */
public class GBVariantSimilar extends AbsCommerceBaseModel {

    private static final long serialVersionUID = 306438427749447158L;

    public GBVariantSimilar() {
    }

    /**
     * A null json leaves id and itemJsonString null.
     */
    public GBVariantSimilar(JSONObject json) {
        super(json);
    }
}
