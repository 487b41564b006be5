/*
 * Stand-in for Google Play services maps (see model/LatLng): the state of one map (camera, padding,
 * markers, shapes, listeners), shown by its MapView. The camera uses the Web Mercator projection
 * of the real maps: at zoom z the world is 256 * 2^z dp wide.
 */
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap implements MapObjects.Host {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /**
     * Fixed limits in this stub; on the real map the minimum zoom may vary between devices and map
     * sizes, and the maximum depends on the map type and the place the camera shows.
     */
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    final List<Marker> mMarkers = new ArrayList<>();
    final List<Polyline> mPolylines = new ArrayList<>();
    final List<Polygon> mPolygons = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    final int[] mPadding = new int[4];
    private boolean mMyLocationEnabled;

    InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private boolean mLoaded;
    private boolean mCameraChangePosted;

    GoogleMap(MapView view) {
        mView = view;
    }

    // ---------------------------------------------------------------------------------------
    // Objects
    // ---------------------------------------------------------------------------------------

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = MapObjects.newMarker(options, this);
        mMarkers.add(marker);
        mView.refresh();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline line = MapObjects.newPolyline(options);
        mPolylines.add(line);
        mView.invalidate();
        return line;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon area = MapObjects.newPolygon(options);
        mPolygons.add(area);
        mView.invalidate();
        return area;
    }

    /** Removes the markers, lines and areas (and the info window shown). */
    public final void clear() {
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
        mView.hideInfoWindow();
        mView.refresh();
    }

    @Override
    public void changed() {
        mView.refresh();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (mMarkers.contains(marker)) {
            mView.showInfoWindow(marker);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Camera
    // ---------------------------------------------------------------------------------------

    public final CameraPosition getCameraPosition() {
        return mCamera;
    }

    public final void moveCamera(CameraUpdate update) {
        mCamera = update.apply(this);
        mView.requestLayout();
        mView.invalidate();
        postCameraChange();
    }

    /** Moves at once: the stand-in does not animate. */
    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Padding of the map's content: the camera target is the centre of what is left. */
    public final void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.requestLayout();
        mView.invalidate();
    }

    /** The change listener hears of a move once it is done, on the main thread, as on a device. */
    private void postCameraChange() {
        if (mCameraChangePosted) {
            return;
        }
        mCameraChangePosted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCameraChangePosted = false;
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(mCamera);
                }
            }
        });
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private float worldSize(float zoom) {
        return 256f * mView.getResources().getDisplayMetrics().density * (float) Math.pow(2, zoom);
    }

    /** Web Mercator: x and y of a point as fractions of the world, 0 at the west / north edge. */
    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360.0 - 180.0);
    }

    private float contentWidth() {
        return mView.getWidth() - mPadding[0] - mPadding[2];
    }

    private float contentHeight() {
        return mView.getHeight() - mPadding[1] - mPadding[3];
    }

    /** Where a point is drawn in the view, in pixels. */
    PointF toScreen(LatLng point) {
        float size = worldSize(mCamera.zoom);
        double dx = worldX(point.longitude) - worldX(mCamera.target.longitude);
        // The shorter way round the world.
        if (dx > 0.5) dx -= 1;
        if (dx < -0.5) dx += 1;
        double dy = worldY(point.latitude) - worldY(mCamera.target.latitude);
        return new PointF(mPadding[0] + contentWidth() / 2f + (float) (dx * size),
                mPadding[1] + contentHeight() / 2f + (float) (dy * size));
    }

    /** The point drawn at these view pixels. */
    LatLng fromScreen(float x, float y) {
        return scrolled(mCamera.target, mCamera.zoom, x - mPadding[0] - contentWidth() / 2f, y - mPadding[1] - contentHeight() / 2f);
    }

    LatLng scrolled(LatLng from, float zoom, float xPixel, float yPixel) {
        float size = worldSize(zoom);
        double x = worldX(from.longitude) + xPixel / size;
        double y = Math.max(0, Math.min(1, worldY(from.latitude) + yPixel / size));
        return fromWorld(x - Math.floor(x), y);
    }

    CameraPosition cameraForBounds(LatLngBounds bounds, int padding) {
        if (mView.getWidth() == 0 || mView.getHeight() == 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        }
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        if (east < west) east += 1;
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        float width = Math.max(1f, contentWidth() - 2 * padding);
        float height = Math.max(1f, contentHeight() - 2 * padding);
        float density = mView.getResources().getDisplayMetrics().density;
        double zoomX = east - west > 0 ? Math.log(width / (256 * density * (east - west))) / Math.log(2) : MAX_ZOOM;
        double zoomY = south - north > 0 ? Math.log(height / (256 * density * (south - north))) / Math.log(2) : MAX_ZOOM;
        double centerX = (west + east) / 2;
        return new CameraPosition(fromWorld(centerX - Math.floor(centerX), (north + south) / 2),
                clampZoom((float) Math.min(zoomX, zoomY)), 0f, 0f);
    }

    // ---------------------------------------------------------------------------------------
    // Listeners and taps
    // ---------------------------------------------------------------------------------------

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    /** Called once the map has been laid out; at once (posted) when it already is. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded) {
            fireLoaded();
        }
    }

    /** The stand-in has no position source of its own: the flag is only kept. */
    public final void setMyLocationEnabled(boolean enabled) {
        // Kept without any permission check, unlike the real map, which throws a SecurityException
        // when location permission has not been granted.
        mMyLocationEnabled = enabled;
    }

    void onLaidOut() {
        // The map counts as loaded as soon as its view has a nonzero size, because this stub
        // renders no tiles; the real map calls back only once it has finished rendering.
        if (!mLoaded && mView.getWidth() > 0 && mView.getHeight() > 0) {
            mLoaded = true;
            fireLoaded();
        }
    }

    private void fireLoaded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback callback = mOnMapLoadedCallback;
                mOnMapLoadedCallback = null;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    /** A marker tapped: the listener may consume it, else its info window opens and the camera centres on it. */
    void onMarkerTapped(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        showInfoWindow(marker);
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    void onInfoWindowTapped(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    void onMapTapped(float x, float y) {
        mView.hideInfoWindow();
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
