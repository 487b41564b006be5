/*
 * Draws event pins for one subsection on a map. refreshEventPoints drops subscriber-only events
 * that are not full version, clears the map, and adds one marker per event id that has
 * coordinates, widening a bounding box as it goes. Pin images are requested asynchronously and
 * arrive through imageRetrieved, which gives the matching marker a scaled, colored icon. The
 * camera is placed once, by a camera-change listener that a 1-pixel scroll triggers and that then
 * removes itself. The map is obtained on each resume; any refresh that arrives before it is ready
 * returns without drawing.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventMapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener {

    private static String TAG = "EventMapListFragment";
    /**
     * Bounds start inverted (latitude min 160, max -160; longitude min 180, max -180) so the
     * first point sets both, and min > max
     * afterwards means nothing was plotted.
     */
    private float latMin = 160;
    private float lgMin = 180;
    private float latMax = -160;
    private float lgMax = -180;
    private String mSectionId = "";
    private int mSubsectionIndex = -1;
    /**
     * Used by createScaledPin to size downloaded pin images.
     */
    private float screenDensity = 1;
    /**
     * Maps each Marker to its keeper. Insertion order is kept, so lookups by id scan the markers
     * in the order they were drawn.
     */
    private Map mCurrentMarkers = new LinkedHashMap();
    private GoogleMap mMap;

    public EventMapListFragment() {
    }

    public EventMapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        // getting screen density to save picture at the right scale
        final float density = getResources().getDisplayMetrics().density;
        // Only a density of 0 falls back to 1; a density below 1, such as 0.75, is kept.
        screenDensity = density == 0 ? 1 : density;

        // mMap stays null until this callback runs, so refreshEventPoints does nothing before
        // then.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                if (GBGeolocModuleManager.getInstance().isModuleActivated() && mMap != null) {
                    ((IGeolocModuleInterface) GBGeolocModuleManager.getInstance().getBridgeImplementation()).enableUserLocation(mMap);
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        // The map request is made before super.onResume runs.
        super.onResume();
    }

    public void refreshEventPoints(List placesList, int subsectionIndex) {
        // Returning here leaves any markers already on the map untouched.
        if (mMap == null || placesList == null) {
            GBLog.w(TAG, "Map is null");
            return;
        }
        // Filtering works on a copy, so removals never change the list the caller passed in.
        List list = getEventList(new ArrayList(placesList));

        mSubsectionIndex = subsectionIndex;
        // Clearing and resetting the bounds before the empty check means an empty list also clears
        // the map.
        mMap.clear();
        mCurrentMarkers.clear();
        latMin = 160;
        lgMin = 180;
        latMax = -160;
        lgMax = -180;

        if (list == null || list.size() == 0) {
            GBLog.w(TAG, "No places to draw");
            return;
        }

        int nbPoints = list.size();
        mMap.setInfoWindowAdapter(this);

        for (int i = 0; i < nbPoints; i++) {
            GBEvent currPlace = (GBEvent) list.get(i);

            // Missing coordinates count as 0.
            float lg = 0;
            if (Utils.isStringNonNull(currPlace.getLongitude())) {
                lg = Float.valueOf(currPlace.getLongitude());
            }

            float lt = 0;
            if (Utils.isStringNonNull(currPlace.getLatitude())) {
                lt = Float.valueOf(currPlace.getLatitude());
            }

			/* Add Markers */
            if (!(lt == 0 && lg == 0)) {
                LatLng latLng = new LatLng(lt, lg);
                Marker placeMarker;
                // For events that share an id, only the first gets a marker; events with a null id
                // always get one.
                if (!hasMarkerFor(currPlace.getId())) {
                    placeMarker = mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(currPlace.getTitle())
                            .snippet(currPlace.getAddress()));
                    GBMapMarkerKeeper currKeep = new GBMapMarkerKeeper(placeMarker, currPlace.getId(), i,
                            currPlace.getPinIconUrl(), currPlace.getPinIconColor(), currPlace);
                    mCurrentMarkers.put(placeMarker, currKeep);
                    setMaxAndMinLatAndLg(lt, lg);

                    // The photo arrives later through imageRetrieved with this event id.
                    if (currPlace.getPinIconUrl() != null) {
                        DataManager.instance().getItemPhoto(currPlace.getId(),
                                currPlace.getPinIconUrl(), this, -1, -1);
                    }
                }
            }
        }

        // Still-inverted bounds mean no marker was drawn, so the camera is left alone.
        if (latMin > latMax || lgMin > lgMax) {
            return;
        }
        final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
        GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin)
                + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                float defaultMapAreaLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                float defaultMapAreaLon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                int defaultMapAreaZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                // -180 means no default map area is set
                if (defaultMapAreaLat != -180.0f
                        && defaultMapAreaLon != -180.0f) {
                    // The zoom is clamped to 2–21: a stored 0 becomes 2 and 25 becomes 21.
                    int zoom = Math.max(2, defaultMapAreaZoom);
                    zoom = Math.min(21, zoom); // keep within the Google Maps zoom levels
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(defaultMapAreaLat, defaultMapAreaLon), zoom));
                } else if (nbPoints > 1) {
                    // Fits all markers with 70 pixels of padding.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                } else {
                    // With one point, min and max are equal, so the max corner is that point.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                }
                // Removing the listener makes the placement happen once per refresh.
                mMap.setOnCameraChangeListener(null);
            }
        });

        // This 1-pixel move causes a camera change, which runs the listener above.
        mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));

    }

    /**
     * Linear scan over the keepers, comparing place ids.
     */
    private boolean hasMarkerFor(String placeId) {
        if (placeId == null) {
            return false;
        }
        Iterator keepers = mCurrentMarkers.values().iterator();
        while (keepers.hasNext()) {
            if (placeId.equals(((GBMapMarkerKeeper) keepers.next()).getPlaceId())) {
                return true;
            }
        }
        return false;
    }

    private Bitmap createScaledPin(Bitmap pin) {
        // Scales by density over 4.5; for example, a 90 px pin at density 3 becomes 60 px.
        return Bitmap.createScaledBitmap(pin, (int) (pin.getWidth() * screenDensity / 4.5f),
                (int) (pin.getHeight() * screenDensity / 4.5f), true);
    }

    /**
     * Create the point list for the map
     *
     * @param commerceList the list of article for this category
     * @return the same list without the subscriber-only events that are not in full version
     */
    private List getEventList(List commerceList) {

        // After a removal, i is stepped back so the element that shifted into slot i is checked
        // too; in the list [A, B] with A removed, B moves to index 0 and is still examined.
        if (commerceList.isEmpty() == false) {
            for (int i = 0; i < commerceList.size(); i++) {
                if (((GBEvent) commerceList.get(i)).isAvailableForSubscription() == true
                        && ((GBEvent) commerceList.get(i)).isFullVersion() == false) {
                    commerceList.remove(i);
                    i--;
                }
            }
        }
        return commerceList;
    }

    /**
     * set the latitude and longitude max and min of all the places
     *
     * @param lt latitude
     * @param lg longitude
     */
    private void setMaxAndMinLatAndLg(float lt, float lg) {
        // Called only for drawn markers, so the box covers exactly the plotted points.
        latMax = Math.max(lt, latMax);
        latMin = Math.min(lt, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated for each marker with no parent.
        View v = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);
        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());

        icon.setColorFilter(Color.GRAY);
        return v;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default frame and fill it with getInfoContents.
        return null;
    }


    @Override
    public void imageRetrieved(String id, String path) {
        GBLog.i(TAG, "image retrieved: " + path + "    id = " + id);
        updateMarker(id, path);
    }

    private void updateMarker(String placeId, String localPath) {
        if (mMap == null || mCurrentMarkers.isEmpty()) {
            return;
        }
        Iterator markerList = mCurrentMarkers.values().iterator();
        boolean markerFound = false;

        GBMapMarkerKeeper currKeeper = null;
        // The scan stops at the first keeper with the id; duplicate ids never get a second marker,
        // so there is at most one match.
        while (markerList.hasNext() && !markerFound) {
            currKeeper = (GBMapMarkerKeeper) markerList.next();
            if (placeId.contentEquals(currKeeper.getPlaceId())) {
                markerFound = true;
            }
        }
        if (markerFound) {
            // Any failure while decoding, scaling or coloring is logged, and the marker keeps its
            // default icon.
            try {
                Bitmap icon = BitmapFactory.decodeFile(localPath);
                currKeeper.getMarker().setIcon(
                        BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(createScaledPin(icon),
                                currKeeper.getPinIconColor())));
                // Centers the icon on the point, unlike the default bottom-center anchor.
                currKeeper.getMarker().setAnchor(0.5f, 0.5f);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }
}
