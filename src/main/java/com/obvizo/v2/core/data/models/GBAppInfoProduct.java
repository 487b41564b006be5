/*
 * Reads a product's settings id from "id" and its store id from "android_product_id" once, at
 * construction. A null JSON object or a missing key leaves the matching getter returning null.
 */
package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

public final class GBAppInfoProduct {
    private final String ID = "id";

    private final String ANDROID_PRODUCT_ID = "android_product_id";

    private String productStoreId;

    private String productSettingsId;

    private JSONObject jsonObject;

    public GBAppInfoProduct(JSONObject data) {
        if(data!=null) {
            jsonObject = data;

            if (jsonObject.has(ID)) {
                productSettingsId = jsonObject.optString(ID);
            }

            if (jsonObject.has(ANDROID_PRODUCT_ID)) {
                productStoreId = jsonObject.optString(ANDROID_PRODUCT_ID);
            }
        }
    }

    public final String getProductSettingsId() {
        return productSettingsId;
    }

    public final String getProductStoreId() {
        return productStoreId;
    }

}
