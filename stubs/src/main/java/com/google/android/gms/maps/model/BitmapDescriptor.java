/*
 * Stand-in for Google Play services maps (see LatLng): a marker image, either a bitmap or the
 * default pin in a hue.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
