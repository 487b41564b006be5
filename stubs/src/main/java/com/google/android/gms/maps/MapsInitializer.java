/*
 * Stand-in for Google Play services maps (see model/LatLng): the maps of this stand-in need no
 * set-up, so every renderer asked for is the one used.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public enum Renderer {
        LEGACY,
        LATEST
    }

    private MapsInitializer() {
    }

    /** Returns ConnectionResult.SUCCESS (0) and tells the callback the renderer used. */
    public static synchronized int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (context == null) {
            throw new NullPointerException("Context is null");
        }
        if (callback != null) {
            callback.onMapsSdkInitialized(preferredRenderer != null ? preferredRenderer : Renderer.LEGACY);
        }
        return 0;
    }
}
