/*
 * Stand-in for Google Play services maps (see model/LatLng): the view of a GoogleMap. It draws the
 * map's lines and areas, and shows each marker as a pin view (its title as content description)
 * placed by the camera; tapping a pin, its info window or the map reaches the map's listeners.
 * Needs onCreate before the map is handed to getMapAsync callbacks, as the real view does.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap mMap = new GoogleMap(this);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mCreated;
    private Marker mInfoWindowMarker;
    private View mInfoWindow;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(0xFFE5E3DF);
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------

    public void onCreate(Bundle savedInstanceState) {
        mCreated = true;
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            deliver(callback);
        }
        mPendingCallbacks.clear();
    }

    /**
     * This and the next four lifecycle calls do nothing in this stub, while the real MapView
     * passes them on to its map; onSaveInstanceState here writes nothing to the bundle.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** The map is no longer handed out; its pins are taken down. */
    public void onDestroy() {
        mCreated = false;
        mPendingCallbacks.clear();
        mInfoWindowMarker = null;
        mInfoWindow = null;
        removeAllViews();
    }

    /** The callback gets the map on the main thread, once the view is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mCreated) {
            deliver(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCreated) {
                    callback.onMapReady(mMap);
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Pins and info window
    // ---------------------------------------------------------------------------------------

    /** Rebuilds the pin views from the map's markers (the highest z-index on top). */
    void refresh() {
        removeAllViews();
        List<Marker> markers = new ArrayList<>(mMap.mMarkers);
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(MapObjects.zIndex(a), MapObjects.zIndex(b));
            }
        });
        for (final Marker marker : markers) {
            ImageView pin = new ImageView(getContext());
            Bitmap icon = MapObjects.iconBitmap(marker);
            if (icon != null) {
                pin.setImageBitmap(icon);
            } else {
                pin.setImageDrawable(defaultPin(MapObjects.iconHue(marker)));
            }
            pin.setTag(marker);
            pin.setAlpha(MapObjects.alpha(marker));
            pin.setContentDescription(marker.getTitle());
            pin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.onMarkerTapped(marker);
                }
            });
            addView(pin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (mInfoWindowMarker != null && !mMap.mMarkers.contains(mInfoWindowMarker)) {
            hideInfoWindow();
        }
        if (mInfoWindow != null) {
            addView(mInfoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    /**
     * The default pin is drawn as an 18dp filled circle in the hue, where the real default marker
     * is a pin-shaped image; with the default anchor (0.5, 1) the circle sits above the position.
     */
    private GradientDrawable defaultPin(float hue) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.HSVToColor(new float[]{hue, 1f, 0.9f}));
        pin.setStroke(Math.max(1, (int) density), Color.WHITE);
        pin.setSize((int) (18 * density), (int) (18 * density));
        return pin;
    }

    /**
     * The adapter's window, or its contents in the default frame, or the default frame with the
     * title and snippet; a marker without a title and no adapter view gets none.
     */
    void showInfoWindow(final Marker marker) {
        View window = null;
        View contents = null;
        GoogleMap.InfoWindowAdapter adapter = mMap.mInfoWindowAdapter;
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) {
                contents = adapter.getInfoContents(marker);
            }
        }
        if (window == null && contents == null && marker.getTitle() != null) {
            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            texts.addView(title);
            if (marker.getSnippet() != null) {
                TextView snippet = new TextView(getContext());
                snippet.setText(marker.getSnippet());
                snippet.setTextColor(Color.DKGRAY);
                texts.addView(snippet);
            }
            contents = texts;
        }
        if (window == null && contents != null) {
            FrameLayout frame = new FrameLayout(getContext());
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            frame.setPadding(padding, padding, padding, padding);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        mInfoWindowMarker = window != null ? marker : null;
        mInfoWindow = window;
        if (window != null) {
            // The window stays a live view here, so clickable views inside it get their own
            // clicks; the real map draws the info window as an image and sends taps only to the
            // info-window listener.
            window.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.onInfoWindowTapped(marker);
                }
            });
        }
        refresh();
    }

    void hideInfoWindow() {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindowMarker = null;
        mInfoWindow = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) child.getTag();
            PointF point = mMap.toScreen(marker.getPosition());
            int x = (int) (point.x - MapObjects.anchorU(marker) * child.getMeasuredWidth());
            int y = (int) (point.y - MapObjects.anchorV(marker) * child.getMeasuredHeight());
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            if (marker == mInfoWindowMarker && mInfoWindow != null) {
                int wx = (int) point.x - mInfoWindow.getMeasuredWidth() / 2;
                int wy = y - mInfoWindow.getMeasuredHeight();
                mInfoWindow.layout(wx, wy, wx + mInfoWindow.getMeasuredWidth(), wy + mInfoWindow.getMeasuredHeight());
            }
        }
        mMap.onLaidOut();
    }

    // ---------------------------------------------------------------------------------------
    // Lines, areas and map taps
    // ---------------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Polygon area : mMap.mPolygons) {
            Path path = path(MapObjects.points(area), true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(MapObjects.fillColor(area));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(MapObjects.strokeColor(area));
            mPaint.setStrokeWidth(MapObjects.strokeWidth(area));
            canvas.drawPath(path, mPaint);
        }
        for (Polyline line : mMap.mPolylines) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(MapObjects.color(line));
            mPaint.setStrokeWidth(MapObjects.width(line));
            canvas.drawPath(path(MapObjects.points(line), false), mPaint);
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = mMap.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every finger lift counts as a map tap, even at the end of a drag, and no pan or zoom
        // gesture is handled, unlike the real map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mMap.onMapTapped(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
