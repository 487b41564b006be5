package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;

/**
 * The placemarks read from one GeoJSON document, in reading order. A placemark is built as the
 * "current" one, then appended with addCurrentPlacemark.
 */
public class NavigationDataSet {

    private final ArrayList<Placemark> placemarks = new ArrayList<>();
    private Placemark currentPlacemark;

    /**
     * The list itself, not a copy: MapUtils removes placemarks from it once drawn.
     */
    public ArrayList<Placemark> getPlacemarks() {
        return placemarks;
    }

    public Placemark getCurrentPlacemark() {
        return currentPlacemark;
    }

    public void setCurrentPlacemark(Placemark placemark) {
        currentPlacemark = placemark;
    }

    /**
     * Appends the current placemark; nothing is added while there is none.
     */
    public void addCurrentPlacemark() {
        if (currentPlacemark != null) {
            placemarks.add(currentPlacemark);
        }
    }
}
