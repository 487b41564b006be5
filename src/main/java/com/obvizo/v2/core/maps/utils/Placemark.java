package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One shape read from a GeoJSON feature by MapUtils: a point ("point"), a line ("line") or a
 * polygon ring ("polygon"), with the simplestyle properties of its feature kept as the strings
 * found there ("marker-color", "stroke-width", "fill-opacity" ...).
 *
 * Coordinates are kept as text: "lon,lat" for a point, and "lon,lat lon,lat ... " (space
 * separated, trailing space) for a line or a ring.
 */
public class Placemark {

    private String type;
    private String coordinates;
    private boolean isPoint;
    private boolean isFilled;

    private String markercolor;
    private String markersize;
    private String markersymbol;

    private String stroke;
    private String strokewidth;
    private String strokeopacity;
    private String fill;
    private String fillOpacity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * The coordinates as map positions, in the order written. Pairs that cannot be read are
     * skipped, so a placemark without coordinates gives an empty list.
     */
    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (coordinates == null) {
            return points;
        }
        for (String pair : coordinates.trim().split("\\s+")) {
            String[] lonLat = pair.split(",");
            if (lonLat.length < 2) {
                continue;
            }
            try {
                double lon = Double.parseDouble(lonLat[0]);
                double lat = Double.parseDouble(lonLat[1]);
                points.add(new LatLng(lat, lon));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return points;
    }

    public boolean isPoint() {
        return isPoint;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    public boolean isFilled() {
        return isFilled;
    }

    public void setIsFilled(boolean isFilled) {
        this.isFilled = isFilled;
    }

    public String getMarkercolor() {
        return markercolor;
    }

    public void setMarkercolor(String markercolor) {
        this.markercolor = markercolor;
    }

    public String getMarkersize() {
        return markersize;
    }

    public void setMarkersize(String markersize) {
        this.markersize = markersize;
    }

    public String getMarkersymbol() {
        return markersymbol;
    }

    public void setMarkersymbol(String markersymbol) {
        this.markersymbol = markersymbol;
    }

    public String getStroke() {
        return stroke;
    }

    public void setStroke(String stroke) {
        this.stroke = stroke;
    }

    public String getStrokewidth() {
        return strokewidth;
    }

    public void setStrokewidth(String strokewidth) {
        this.strokewidth = strokewidth;
    }

    public String getStrokeopacity() {
        return strokeopacity;
    }

    public void setStrokeopacity(String strokeopacity) {
        this.strokeopacity = strokeopacity;
    }

    public String getFill() {
        return fill;
    }

    public void setFill(String fill) {
        this.fill = fill;
    }

    public String getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(String fillOpacity) {
        this.fillOpacity = fillOpacity;
    }
}
