/*
 * Stand-in for Google Play services maps (see LatLng).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** The default pin in a hue of [0, 360), as Color.colorToHSV gives it. */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) {
            throw new IllegalArgumentException("hue " + hue + " out of [0, 360)");
        }
        return new BitmapDescriptor(null, hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false), 0f);
    }
}
