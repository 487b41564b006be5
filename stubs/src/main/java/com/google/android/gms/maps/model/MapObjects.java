/*
 * Stand-in for Google Play services maps (see LatLng). Not a library class: what the stand-in's
 * GoogleMap and MapView (another package) need to create and read the map objects.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.List;

public final class MapObjects {

    private MapObjects() {
    }

    /** The map a marker belongs to: told when the marker changes or asks for its info window. */
    public interface Host {
        void changed();

        void showInfoWindow(Marker marker);
    }

    public static Marker newMarker(MarkerOptions options, Host host) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        return new Marker(options, host);
    }

    public static Polyline newPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public static Polygon newPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    /** The marker's own image, or null for the default pin. */
    public static Bitmap iconBitmap(Marker marker) {
        return marker.icon != null ? marker.icon.bitmap : null;
    }

    /** The hue of the default pin (red, 0, when none was given). */
    public static float iconHue(Marker marker) {
        return marker.icon != null ? marker.icon.hue : 0f;
    }

    public static float alpha(Marker marker) {
        return marker.alpha;
    }

    public static float anchorU(Marker marker) {
        return marker.anchorU;
    }

    public static float anchorV(Marker marker) {
        return marker.anchorV;
    }

    public static float zIndex(Marker marker) {
        return marker.zIndex;
    }

    public static List<LatLng> points(Polyline line) {
        return line.options.points;
    }

    public static int color(Polyline line) {
        return line.options.color;
    }

    public static float width(Polyline line) {
        return line.options.width;
    }

    public static List<LatLng> points(Polygon area) {
        return area.options.points;
    }

    public static int strokeColor(Polygon area) {
        return area.options.strokeColor;
    }

    public static float strokeWidth(Polygon area) {
        return area.options.strokeWidth;
    }

    public static int fillColor(Polygon area) {
        return area.options.fillColor;
    }
}
