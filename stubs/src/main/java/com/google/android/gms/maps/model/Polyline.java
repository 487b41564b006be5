/*
 * Stand-in for Google Play services maps (see LatLng): a line drawn by GoogleMap.addPolyline.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    final PolylineOptions options;

    Polyline(PolylineOptions options) {
        this.options = options;
    }
}
