/*
 * Stand-in for Google Play services maps (see model/LatLng): a camera move, worked out against the
 * map it is applied to (its size and padding).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}
