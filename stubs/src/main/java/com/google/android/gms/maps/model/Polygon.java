/*
 * Stand-in for Google Play services maps (see LatLng): an area drawn by GoogleMap.addPolygon.
 */
package com.google.android.gms.maps.model;

public final class Polygon {

    final PolygonOptions options;

    Polygon(PolygonOptions options) {
        this.options = options;
    }
}
