/*
 * Holds a latitude and longitude as floats, built either from a JSON object with "lat" and "lng"
 * keys or from two given floats, and records whether a non-null JSON object was supplied.
 */
package com.obvizo.v2.core.data.models;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLocation implements Serializable
{
    private float lat;
    private float lng;

    private boolean mIsCorrectlyGenerated;

    public GBLocation(JSONObject locationDictionnary) {

        // A null JSON object leaves the coordinates at -1/-1 with the flag false, while a non-null
        // object missing either key yields 0 for that coordinate.
        lat = -1;
        lng = -1;
        mIsCorrectlyGenerated = false;

        if (locationDictionnary != null) {

            lat = (float) locationDictionnary.optDouble("lat", 0.0d);
            lng = (float) locationDictionnary.optDouble("lng", 0.0d);
            mIsCorrectlyGenerated = true;
        }



    }

    /**
     * The flag is not set here, so instances built this way report false from
     * isIsCorrectlyGenerated().
     */
    public GBLocation(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public float getLat()
    {
        return lat;
    }

    public float getLng()
    {
        return lng;
    }

    public boolean isIsCorrectlyGenerated() {
        return mIsCorrectlyGenerated;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
