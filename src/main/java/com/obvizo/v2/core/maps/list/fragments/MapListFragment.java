package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.obvizo.v2.modules.geoloc.interfaces.IGeolocModuleInterface;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the places of a maps section (one subsection at a time), shown beside or under its list.
 *
 * Each place with coordinates gets a marker; its pin icon, when the place or the section has one,
 * is loaded asynchronously and tinted with the pin colour. Marker positions are positions in the
 * list of places shown (subscriber-only places without the full version are left out, as in the
 * map slider), so a position given by the list or the slider selects the matching marker and the
 * other way round. The section's GeoJSON overlay, when it has one, is drawn under the markers.
 *
 * Unless disableInsetsManagment is called, the bottom padding of the map follows the bottom insets
 * of the section (tab bar, player, banner).
 */
public class MapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener,
        MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener {

    private static final String TAG = "MapListFragment";

    /**
     * Called with the list position of the marker tapped, or -1 when the map is tapped away from
     * the markers.
     */
    public interface OnMapMarkerClicked {
        void onMarkerClick(int position);
    }

    private String mSectionId = "";
    private int mSubsectionIndex = -1;
    private GoogleMap mMap;
    private float mScreenDensity = 1;

    /**
     * The places shown, in list order; marker positions index this list.
     */
    private List mPlaces = new ArrayList();
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    private Marker mSelectedMarker;

    /**
     * Points given before the map was ready, drawn as soon as it is.
     */
    private List mPendingPlaces;
    private boolean mPendingMoveCamera = true;

    private final List<Object> mGeojsonShapes = new ArrayList<>();
    private boolean mGeojsonRequested = false;

    private boolean mInfoWindowEnabled = true;
    private boolean mInsetsManagementEnabled = true;
    private OnMapMarkerClicked mOnMapMarkerClicked;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    public MapListFragment() {
    }

    public MapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across recreation, since the constructor argument is lost then.
        if (savedInstanceState != null && savedInstanceState.getString("sectionId") != null) {
            mSectionId = savedInstanceState.getString("sectionId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sectionId", mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        final float density = getResources().getDisplayMetrics().density;
        mScreenDensity = density == 0 ? 1 : density;

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                onMapReadyToUse(googleMap);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mInsetsManagementEnabled) {
            InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
                @Override
                public void onChanged(InsetsManager.OnScreenState onScreenState) {
                    setMapPaddingBottom(InsetsManager.INSTANCE.getInsetValue(mSectionId));
                }
            });
        }
    }

    private void onMapReadyToUse(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap == null) {
            GBLog.w(TAG, "Map is null");
            return;
        }
        mMap.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                GBMapMarkerKeeper keeper = mCurrentMarkers.get(marker);
                // GeoJSON markers have no keeper and keep the default behaviour.
                if (keeper == null) {
                    return false;
                }
                mSelectedMarker = marker;
                if (mOnMapMarkerClicked != null) {
                    mOnMapMarkerClicked.onMarkerClick(keeper.getItemPositionInList());
                }
                if (!mInfoWindowEnabled) {
                    // Consumed: no info window, the camera is moved here instead.
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    return true;
                }
                return false;
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mSelectedMarker = null;
                if (mOnMapMarkerClicked != null) {
                    mOnMapMarkerClicked.onMarkerClick(-1);
                }
            }
        });
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                GBMapMarkerKeeper keeper = mCurrentMarkers.get(marker);
                if (keeper != null && getActivity() != null) {
                    getActivity().startActivity(NavigationAndDetailsFactory.createMapDetailIntent(mSectionId,
                            new ArrayList(mPlaces), keeper.getItemPositionInList(), getActivity()));
                    NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
                }
            }
        });

        if (GBGeolocModuleManager.getInstance().isModuleActivated()) {
            ((IGeolocModuleInterface) GBGeolocModuleManager.getInstance().getBridgeImplementation()).enableUserLocation(mMap);
        }

        loadGeojson();

        if (mPendingPlaces != null) {
            List pending = mPendingPlaces;
            mPendingPlaces = null;
            refreshMapPoints(pending, mSubsectionIndex, mPendingMoveCamera);
        } else {
            moveCameraToDefaultArea();
        }
    }

    /**
     * The host takes care of the bottom padding (e.g. above its own floating button).
     */
    public void disableInsetsManagment() {
        mInsetsManagementEnabled = false;
    }

    /**
     * When disabled, tapping a marker only moves the camera and tells the listener.
     */
    public void setInfoWindowEnabled(boolean enabled) {
        mInfoWindowEnabled = enabled;
    }

    public void setOnMapMarkerClickedListener(OnMapMarkerClicked listener) {
        mOnMapMarkerClicked = listener;
    }

    public void setMapPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
        if (mMap != null) {
            mMap.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        }
    }

    public void setMapPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
        if (mMap != null) {
            mMap.setPadding(0, mPaddingTop, 0, mPaddingBottom);
        }
    }

    public boolean hasPointSelected() {
        return mSelectedMarker != null;
    }

    /**
     * Selects the marker of the place at this list position and centres the map on it. A position
     * without a marker clears the selection.
     */
    public void selectMarker(int position) {
        mSelectedMarker = null;
        for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
            if (entry.getValue().getItemPositionInList() == position) {
                mSelectedMarker = entry.getKey();
                break;
            }
        }
        if (mSelectedMarker != null && mMap != null) {
            // The selected marker is drawn above the others.
            for (Marker marker : mCurrentMarkers.keySet()) {
                marker.setZIndex(marker.equals(mSelectedMarker) ? 1f : 0f);
            }
            if (mInfoWindowEnabled) {
                mSelectedMarker.showInfoWindow();
            }
            mMap.animateCamera(CameraUpdateFactory.newLatLng(mSelectedMarker.getPosition()));
        }
    }

    /**
     * The centre of the area shown, used to ask for the places around it; null before the map is
     * ready.
     */
    public Location getDisplayedLocation() {
        if (mMap == null) {
            return null;
        }
        LatLng target = mMap.getCameraPosition().target;
        Location location = new Location("map");
        location.setLatitude(target.latitude);
        location.setLongitude(target.longitude);
        return location;
    }

    public void refreshMapPoints(List placesList, int subsectionIndex) {
        refreshMapPoints(placesList, subsectionIndex, true);
    }

    /**
     * Replaces the markers with the places of the list. With moveCamera false (places asked for the
     * area shown) the camera stays where the user left it; otherwise it frames the places, or goes
     * to the section's default area when it has one.
     */
    public void refreshMapPoints(List placesList, int subsectionIndex, boolean moveCamera) {
        mSubsectionIndex = subsectionIndex;
        if (placesList == null) {
            return;
        }
        if (mMap == null) {
            // Drawn once the map is ready.
            mPendingPlaces = new ArrayList(placesList);
            mPendingMoveCamera = moveCamera;
            return;
        }

        mPlaces = getDisplayedPlaces(placesList);
        mMap.clear();
        mCurrentMarkers.clear();
        mSelectedMarker = null;
        drawGeojsonShapes();

        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int nbPoints = 0;
        int defaultPinColor = Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
        String defaultPinUrl = Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId);

        for (int i = 0; i < mPlaces.size(); i++) {
            GBMaps place = (GBMaps) mPlaces.get(i);
            float lt = place.getLatitude();
            float lg = place.getLongitude();
            // 0,0 stands for a place without coordinates.
            if (lt == 0 && lg == 0) {
                continue;
            }
            LatLng latLng = new LatLng(lt, lg);
            int pinColor = place.getPinIconColor() != 0 ? place.getPinIconColor() : defaultPinColor;
            String pinUrl = Utils.isStringValid(place.getPinIconUrl()) ? place.getPinIconUrl() : defaultPinUrl;

            float[] hsv = new float[3];
            Color.colorToHSV(pinColor, hsv);
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(place.getTitle())
                    .snippet(place.getAddress())
                    .icon(BitmapDescriptorFactory.defaultMarker(hsv[0])));
            if (marker == null) {
                continue;
            }
            mCurrentMarkers.put(marker, new GBMapMarkerKeeper(marker, place.getId(), i, pinUrl, pinColor, place));
            boundsBuilder.include(latLng);
            nbPoints++;

            if (Utils.isStringValid(pinUrl)) {
                DataManager.instance().getItemPhoto(place.getId(), pinUrl, this, -1, -1);
            }
        }

        if (!moveCamera) {
            return;
        }
        if (hasDefaultArea()) {
            moveCameraToDefaultArea();
        } else if (nbPoints > 1) {
            final LatLngBounds bounds = boundsBuilder.build();
            // The bounds need the map's size, so the move waits for the map to be laid out.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                }
            });
        } else if (nbPoints == 1) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsBuilder.build().getCenter(), 17));
        }
    }

    /**
     * Subscriber-only places without the full version are not shown on the map.
     */
    private List getDisplayedPlaces(List placesList) {
        List places = new ArrayList();
        for (Object object : placesList) {
            GBMaps place = (GBMaps) object;
            if (place.isAvailableForSubscription() && !place.isFullVersion()) {
                continue;
            }
            places.add(place);
        }
        return places;
    }

    private boolean hasDefaultArea() {
        // -180 means no default map area is set
        return Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId) != -180.0f
                && Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId) != -180.0f;
    }

    private void moveCameraToDefaultArea() {
        if (mMap == null || !hasDefaultArea()) {
            return;
        }
        // Kept within the Google Maps zoom levels.
        int zoom = Math.min(21, Math.max(2, Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId)));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId),
                Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId)), zoom));
    }

    // ---------------------------------------------------------------------------------------
    // GeoJSON overlay
    // ---------------------------------------------------------------------------------------

    private void loadGeojson() {
        if (mGeojsonRequested || getActivity() == null || !Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId))) {
            return;
        }
        mGeojsonRequested = true;
        new MapUtils.LoadGeojsonAsyncTask(mSectionId, this, getActivity()).execute();
    }

    /**
     * Receives lists of NavigationDataSet: first the shapes without icons, then, one call per icon,
     * the points whose icon has arrived (their symbol is then the icon's local file).
     */
    @Override
    public void drawOnMap(ArrayList array) {
        if (array == null) {
            return;
        }
        for (Object object : array) {
            NavigationDataSet dataSet = (NavigationDataSet) object;
            for (Placemark placemark : dataSet.getPlacemarks()) {
                Object shape = buildShape(placemark);
                if (shape != null) {
                    mGeojsonShapes.add(shape);
                    drawShape(shape);
                }
            }
        }
    }

    private Object buildShape(Placemark placemark) {
        List<LatLng> points = placemark.getPoints();
        if (points.isEmpty() || placemark.getType() == null) {
            return null;
        }
        int defaultColor = Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
        switch (placemark.getType()) {
            case "point":
                ArrayList markers = MapUtils.generateMarkers(points, parseColor(placemark.getMarkercolor(), defaultColor),
                        placemark.getMarkersymbol(), null, null, mScreenDensity * markerSizeScale(placemark.getMarkersize()));
                return markers.isEmpty() ? null : markers.get(0);
            case "line":
                return MapUtils.generatePolyline(points, parseColor(placemark.getStroke(), defaultColor),
                        (int) (parseFloat(placemark.getStrokewidth(), 2) * mScreenDensity), parseFloat(placemark.getStrokeopacity(), -1));
            case "polygon":
                return MapUtils.generatePolygon(points, parseColor(placemark.getStroke(), defaultColor), parseFloat(placemark.getStrokeopacity(), 1),
                        (int) (parseFloat(placemark.getStrokewidth(), 2) * mScreenDensity),
                        parseColor(placemark.getFill(), defaultColor), parseFloat(placemark.getFillOpacity(), 0.6f));
            default:
                return null;
        }
    }

    private void drawGeojsonShapes() {
        for (Object shape : mGeojsonShapes) {
            drawShape(shape);
        }
    }

    private void drawShape(Object shape) {
        if (mMap == null) {
            return;
        }
        try {
            if (shape instanceof MarkerOptions) {
                mMap.addMarker((MarkerOptions) shape);
            } else if (shape instanceof PolylineOptions) {
                mMap.addPolyline((PolylineOptions) shape);
            } else if (shape instanceof PolygonOptions) {
                mMap.addPolygon((PolygonOptions) shape);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Cannot draw GeoJSON shape", e);
        }
    }

    /**
     * simplestyle marker sizes: "small", "medium" (default) or "large".
     */
    private static float markerSizeScale(String size) {
        if ("small".equals(size)) return 0.75f;
        if ("large".equals(size)) return 1.5f;
        return 1f;
    }

    private static int parseColor(String color, int defaultColor) {
        if (!Utils.isStringValid(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    private static float parseFloat(String value, float defaultValue) {
        if (!Utils.isStringValid(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Info window and pin icons
    // ---------------------------------------------------------------------------------------

    @Override
    public View getInfoContents(Marker marker) {
        if (getActivity() == null) {
            return null;
        }
        View v = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);
        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);
        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());
        subtitle.setVisibility(Utils.isStringValid(marker.getSnippet()) ? View.VISIBLE : View.GONE);
        icon.setColorFilter(Color.GRAY);
        return v;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The default window frame, filled by getInfoContents.
        return null;
    }

    @Override
    public void imageRetrieved(String id, String path) {
        if (mMap == null || id == null || path == null) {
            return;
        }
        Bitmap icon = BitmapFactory.decodeFile(path);
        if (icon == null) {
            return;
        }
        for (GBMapMarkerKeeper keeper : mCurrentMarkers.values()) {
            if (id.equals(keeper.getPlaceId())) {
                try {
                    // E.g. a 90x90 pin at density 3 becomes 60x60.
                    Bitmap scaled = Bitmap.createScaledBitmap(icon, Math.max(1, (int) (icon.getWidth() * mScreenDensity / 4.5f)),
                            Math.max(1, (int) (icon.getHeight() * mScreenDensity / 4.5f)), true);
                    keeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(scaled, keeper.getPinIconColor())));
                    keeper.getMarker().setAnchor(0.5f, 0.5f);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }
}
