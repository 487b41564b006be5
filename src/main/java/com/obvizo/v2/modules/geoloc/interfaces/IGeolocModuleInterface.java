package com.obvizo.v2.modules.geoloc.interfaces;

import com.google.android.gms.maps.GoogleMap;

/**
 * Entry points of the geoloc module (its bridge is loaded by GBGeolocModuleManager when the
 * module is installed).
 */
public interface IGeolocModuleInterface {

    /**
     * Shows the user's position on the map, asking for the location permission when needed.
     */
    void enableUserLocation(GoogleMap map);
}
