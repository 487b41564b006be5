/*
 * Read-only model of a geographic region parsed from JSON, giving country, continent, region,
 * zipcode, type and a region count through getters.
 */
package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

public class GBGeoRegion extends AbsCommerceBaseModel {
    /**
     * This private id hides the inherited public one, which stays null because no JSON reaches the
     * base constructor; getId returns this field.
     */
    private String id;
    private String countryCode;
    private String countryName;
    private String continentCode;
    private String regionCode;
    private String regionName;
    private String zipcode;
    private String regionType;
    private int nbRegions;

    /**
     * obj must be non-null. A missing string key becomes "", and a missing nb_regions becomes 0.
     * The continent code is read from the "continent" key.
     */
    public GBGeoRegion(final JSONObject obj){
        id = obj.optString("id", "");
        countryCode = obj.optString("country_code", "");
        countryName = obj.optString("country_name", "");
        regionCode = obj.optString("region_code", "");
        regionName = obj.optString("region_name", "");
        continentCode = obj.optString("continent", "");
        zipcode = obj.optString("zipcode", "");
        nbRegions = obj.optInt("nb_regions", 0);
        regionType = obj.optString("region_type", "");
    }

    public String getContinentCode() {
        return continentCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getNbRegions() {
        return nbRegions;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionType() {
        return regionType;
    }

    public String getZipcode() {
        return zipcode;
    }
}
