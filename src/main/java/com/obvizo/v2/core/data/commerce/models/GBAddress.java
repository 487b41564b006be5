package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * A postal address of the commerce API (for example the vendor's "commerce_address"). The whole
 * object is kept in itemJsonString.
 */
public class GBAddress extends AbsCommerceBaseModel {

    private static final long serialVersionUID = 306438427749447157L;

    public GBAddress() {
    }

    /**
     * A null json gives an empty address.
     */
    public GBAddress(JSONObject json) {
        super(json);
    }
}
