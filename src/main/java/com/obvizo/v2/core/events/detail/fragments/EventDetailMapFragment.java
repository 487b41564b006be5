/*
 * Shows one event's place on a Google map with a single titled marker. newInstance copies the
 * event's title, address and coordinates into the fragment arguments, and onCreate reads them back
 * into the fields. Every onResume requests the map asynchronously, then clears it, adds the marker
 * with its info window open and centres the camera on it. When the geoloc module is activated, its
 * bridge is also asked to show the user's location on the same map.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.os.Bundle;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class EventDetailMapFragment extends SupportMapFragment {

    private static final String TAG = EventDetailMapFragment.class.getSimpleName();
    private String mLocation;
    private String mAddress;
    private float mLongitude;
    private float mLatitude;

    public static EventDetailMapFragment newInstance(GBEvent event) {

        EventDetailMapFragment mapFragment = new EventDetailMapFragment();

        Bundle b = new Bundle();
        b.putString("location", event.getTitle());
        b.putString("address", event.getAddress());
        // A coordinate that Utils.isStringNonNull rejects becomes 0.0f, so an event without
        // coordinates is pinned at latitude 0, longitude 0. A present but non-numeric string makes
        // Float.valueOf throw NumberFormatException.
        b.putFloat("longitude", Utils.isStringNonNull(event.getLongitude()) ? Float.valueOf(event.getLongitude()) : 0.0f);
        b.putFloat("latitude", Utils.isStringNonNull(event.getLatitude()) ? Float.valueOf(event.getLatitude()) : 0.0f);

        mapFragment.setArguments(b);

        return mapFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets the fields before onResume asks for the map; without
        // arguments the text fields stay null and both coordinates stay 0.
        recoverBundle(getArguments());
    }

    @Override
    public void onResume() {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
                        ((IGeolocModuleInterface) GBGeolocModuleManager.getInstance().getBridgeImplementation()).enableUserLocation(googleMap);
                    }
                    LatLng latLng = new LatLng(mLatitude, mLongitude);
                    // Clearing first leaves only one marker when the callback runs again on a
                    // later resume.
                    googleMap.clear();
                    googleMap.addMarker(new MarkerOptions().position(latLng).title(mLocation).snippet(mAddress)).showInfoWindow();
                    // moveCamera jumps straight to zoom level 14 around the marker without
                    // animating.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                } else
                    GBLog.w(TAG, "Map is null");
            }
        });
        super.onResume();
    }

    protected void recoverBundle(Bundle b) {
        if (b != null) {
            mLocation = b.getString("location");
            mAddress = b.getString("address");
            mLongitude = b.getFloat("longitude");
            mLatitude = b.getFloat("latitude");
        }
    }
}
