/*
 * Reads region and offset strings from JSON. Both are "" when the JSON is null, and optString also
 * gives "" for a missing key, so neither field is ever null.
 */
package com.obvizo.v2.core.data.commerce.models

import org.json.JSONObject

class GBCommerceTimezone(json: JSONObject?) : AbsCommerceBaseModel() {

    companion object {
        const val REGION = "region"
        const val OFFSET = "offset"
    }

    var region: String
    var offset: String


    init {
        region = if (json != null) {
            json.optString(REGION)
        } else {
            ""
        }
        offset = if (json != null) {
            json.optString(OFFSET)
        } else {
            ""
        }
    }
}
