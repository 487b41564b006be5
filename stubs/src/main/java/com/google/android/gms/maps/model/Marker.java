/*
 * Stand-in for Google Play services maps (see LatLng): a marker placed by GoogleMap.addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    final MapObjects.Host host;
    final LatLng position;
    final String title;
    final String snippet;
    BitmapDescriptor icon;
    final float alpha;
    float anchorU;
    float anchorV;
    float zIndex;

    Marker(MarkerOptions options, MapObjects.Host host) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.alpha = options.alpha;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.changed();
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        host.changed();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.changed();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
