/*
 * Shows search results on a Google map, one marker per result that has coordinates.
 * refreshMapPoints clears the map, adds markers and fills mCurrentMarkers, then moves the camera
 * and can open one info window. If it is called before getMapAsync delivers the map, it stores a
 * copy of the list, and the map-ready callback draws it later. Info-window taps go through one
 * listener installed at map-ready time, which forwards to whatever setClickOnMarker last stored.
 * The caller then looks the marker up in getCurrentMarkers to find the result.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the search results that have a position (places, events, geolocated articles): one
 * marker per result, keyed to the result's position in the results list, so that tapping a
 * marker's info window opens that result (see {@link #setClickOnMarker}).
 */
public class SearchMapFragment extends SupportMapFragment {

    /**
     * Tag used for the warning logged when the camera cannot be moved.
     */
    private static final String TAG = SearchMapFragment.class.getSimpleName();
    private static final String KEY_SECTION_ID = "sectionId";

    private String mSectionId;
    private GoogleMap mMap;
    /**
     * LinkedHashMap keeps markers in insertion order, which is the order of the results list.
     */
    private final Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    private GoogleMap.OnInfoWindowClickListener mInfoWindowClickListener;

    /** Results given before the map was ready, drawn as soon as it is. */
    private List mPendingItems;
    /**
     * -1 selects no marker; it is only read when pending items exist.
     */
    private int mPendingSelectedIndex = -1;

    /**
     * The framework re-creates fragments through the no-argument constructor; onCreate then
     * restores the section id.
     */
    public SearchMapFragment() {
    }

    public SearchMapFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constructor argument is lost when the fragment is re-created.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_SECTION_ID) != null) {
            // A saved null is ignored so that a section id set by the constructor is kept.
            mSectionId = savedInstanceState.getString(KEY_SECTION_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SECTION_ID, mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // The map-level listener is set once and reads the field on each tap, so
                // setClickOnMarker works before or after the map is ready.
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        if (mInfoWindowClickListener != null) {
                            mInfoWindowClickListener.onInfoWindowClick(marker);
                        }
                    }
                });
                // The field is cleared before refreshMapPoints, which now sees mMap set and draws
                // the list instead of storing it again.
                if (mPendingItems != null) {
                    List items = mPendingItems;
                    mPendingItems = null;
                    refreshMapPoints(items, mPendingSelectedIndex);
                }
            }
        });
        return view;
    }

    /**
     * Called when the info window of a marker is tapped; {@link #getCurrentMarkers} gives the
     * result behind the marker.
     */
    public void setClickOnMarker(GoogleMap.OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    /**
     * The markers shown, each with the result it stands for.
     */
    public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers() {
        return mCurrentMarkers;
    }

    /**
     * Shows the given results: a marker for each one with a position, the camera on all of them.
     * selectedIndex, when in the list, is the result whose info window opens.
     */
    public void refreshMapPoints(List items, int selectedIndex) {
        if (items == null) {
            return;
        }
        if (mMap == null) {
            // Only the latest call is kept; each call made before the map is ready replaces the
            // stored list and index. Copying the list protects it from later changes by the
            // caller.
            mPendingItems = new ArrayList(items);
            mPendingSelectedIndex = selectedIndex;
            return;
        }

        // The map and the marker table are cleared together, so no stale marker stays in
        // mCurrentMarkers.
        mMap.clear();
        mCurrentMarkers.clear();

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int nbPoints = 0;
        LatLng lastPoint = null;
        // Read once per refresh and used for results whose own pin colour is 0 (unset).
        int defaultPinColor = Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
        Marker selectedMarker = null;

        for (int i = 0; i < items.size(); i++) {
            GBItem item = (GBItem) items.get(i);
            LatLng position = getPosition(item);
            if (position == null) {
                continue;
            }
            int pinColor = getPinColor(item);
            if (pinColor == 0) {
                pinColor = defaultPinColor;
            }
            // defaultMarker only takes a hue, so saturation and brightness are lost. For example,
            // pure red 0xFFFF0000 gives hue 0 and a dark red still gives about hue 0.
            float[] hsv = new float[3];
            Color.colorToHSV(pinColor, hsv);
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(item.getTitle())
                    .snippet(getAddress(item))
                    .icon(BitmapDescriptorFactory.defaultMarker(hsv[0])));
            // A result with no marker gets no entry and does not count toward the camera bounds.
            if (marker == null) {
                continue;
            }
            // i is the index in the full list, skipped results included. For example, with [place
            // without coordinates, event], the event's keeper gets index 1.
            mCurrentMarkers.put(marker, new GBMapMarkerKeeper(marker, item.getId(), i, getPinUrl(item), pinColor, item));
            bounds.include(position);
            lastPoint = position;
            nbPoints++;
            // An index of -1, or one pointing at a result without a position, opens no info
            // window.
            if (i == selectedIndex) {
                selectedMarker = marker;
            }
        }

        try {
            // Two or more points are fitted with 80 px padding. A single point is centred at zoom
            // 14. With none, the camera stays where it was.
            if (nbPoints > 1) {
                final LatLngBounds area = bounds.build();
                // Fitting bounds needs the map's size, known once it has loaded.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(area, 80));
                    }
                });
            } else if (nbPoints == 1) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPoint, 14f));
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Camera not moved: " + e.getMessage());
        }

        if (selectedMarker != null) {
            selectedMarker.showInfoWindow();
        }
    }

    /**
     * Position of a result, or null when it has none (0,0 or no coordinates).
     */
    private static LatLng getPosition(GBItem item) {
        // Types other than GBMaps, GBEvent and GBArticle with valid coordinates keep 0,0 and get
        // no marker.
        double latitude = 0;
        double longitude = 0;
        if (item instanceof GBMaps) {
            latitude = ((GBMaps) item).getLatitude();
            longitude = ((GBMaps) item).getLongitude();
        } else if (item instanceof GBEvent) {
            latitude = parseCoordinate(((GBEvent) item).getLatitude());
            longitude = parseCoordinate(((GBEvent) item).getLongitude());
        } else if (item instanceof GBArticle && ((GBArticle) item).hasValidCoordinates()) {
            latitude = parseCoordinate(((GBArticle) item).getLatitude());
            longitude = parseCoordinate(((GBArticle) item).getLongitude());
        }
        // Only both coordinates at zero count as missing. An event with latitude "48.85" and an
        // unparsable longitude becomes (48.85, 0) and still gets a marker.
        if (latitude == 0 && longitude == 0) {
            return null;
        }
        return new LatLng(latitude, longitude);
    }

    /**
     * Empty, invalid or unparsable text gives 0, never an exception. Surrounding spaces are
     * trimmed first.
     */
    private static double parseCoordinate(String value) {
        if (!Utils.isStringValid(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only places and events carry an address; articles get a marker without a snippet.
     */
    private static String getAddress(GBItem item) {
        if (item instanceof GBMaps) return ((GBMaps) item).getAddress();
        if (item instanceof GBEvent) return ((GBEvent) item).getAddress();
        return null;
    }

    /**
     * Returning 0 makes refreshMapPoints use the section's default pin colour.
     */
    private static int getPinColor(GBItem item) {
        if (item instanceof GBMaps) return ((GBMaps) item).getPinIconColor();
        if (item instanceof GBEvent) return ((GBEvent) item).getPinIconColor();
        return 0;
    }

    /**
     * Stored in the marker keeper only; the marker icon itself is drawn from the hue above.
     */
    private static String getPinUrl(GBItem item) {
        if (item instanceof GBMaps) return ((GBMaps) item).getPinIconUrl();
        if (item instanceof GBEvent) return ((GBEvent) item).getPinIconUrl();
        return null;
    }
}
