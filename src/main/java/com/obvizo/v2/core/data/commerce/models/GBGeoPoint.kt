/*
 * Parses latitude and longitude from JSON text into doubles. Each stays 0.0 for a null JSON, for
 * the no-argument constructor, or for a value that Utils.isStringValid rejects.
 */
package com.obvizo.v2.core.data.commerce.models

import com.obvizo.v2.core.common.utils.Utils

import org.json.JSONObject

class GBGeoPoint : AbsCommerceBaseModel {

    companion object {
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
    }

    var lat = 0.0
    var lng = 0.0

    constructor() : super()

    constructor(json: JSONObject?) {
        if (json != null) {
            val sLatitude = json.optString(LATITUDE, "0.0")
            val sLongitude = json.optString(LONGITUDE, "0.0")
            if (Utils.isStringValid(sLatitude)) {
                lat = sLatitude.toDouble()
            }
            if (Utils.isStringValid(sLongitude)) {
                lng = sLongitude.toDouble()
            }
        }
    }

}
