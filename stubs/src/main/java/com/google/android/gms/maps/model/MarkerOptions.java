/*
 * Stand-in for Google Play services maps (see LatLng).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    float alpha = 1f;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** The point of the image at the marker's position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }
}
