/*
 * Gives the device position through one process-wide instance, in two ways. getLastLocation
 * synchronously compares the cached fix with each enabled provider's last known position, keeps
 * the newest and caches it. updateSinglePosition registers one listener on every enabled provider
 * plus a timeout on the main handler. A shared AtomicBoolean lets only the first of fix, timeout
 * or registration failure end the request. The cached mLastLocation is read and written only
 * inside synchronized methods.
 */
package com.obvizo.v2.core.data.geoloc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Device position through the platform LocationManager. Keeps the last fix it got, and asks for a
 * single fresh one on demand. Without a location permission or an enabled provider every request
 * fails and getLastLocation returns null.
 */
public class GBGeolocManager {

    private static final String TAG = GBGeolocManager.class.getSimpleName();

    /**
     * Exactly one of the two callbacks is called per request, on the main thread.
     */
    public interface GBGeolocationUpdateListener {
        void onGeolocSuccess(Location location);

        void onGeolocFailed();
    }

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get a single
     * instance.
     */
    private static GBGeolocManager instance;

    /**
     * Timeouts and failure notices are posted here, so they run on the main thread like the
     * location updates.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by getLastLocation and successful single requests, so a fresh fix from
     * updateSinglePosition is seen by later getLastLocation calls.
     */
    private Location mLastLocation;

    private GBGeolocManager() {
    }

    public static synchronized GBGeolocManager getInstance() {
        if (instance == null) {
            instance = new GBGeolocManager();
        }
        return instance;
    }

    /**
     * Either fine or coarse permission is enough; with neither, both public paths give no
     * position.
     */
    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static LocationManager getLocationManager(Context context) {
        // A null context yields a null manager, which both callers treat as "no location service".
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static List<String> getEnabledProviders(LocationManager locationManager) {
        List<String> providers = new ArrayList<String>();
        // Only GPS and network are tried, in that order; a provider that throws is simply left out
        // of the list.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            } catch (Exception e) {
                // provider unknown on this device
            }
        }
        return providers;
    }

    /**
     * The most recent of the last fix obtained here and the providers' last known positions, or
     * null when none is known.
     */
    public synchronized Location getLastLocation() {
        // Starts from the cached fix so it competes on time with the providers' values. For
        // example, a cached fix at time 1000 and a GPS last known at 1500 give the GPS one, and a
        // network one at 900 is ignored.
        Location best = mLastLocation;
        Context context = GBApplication.getAppContext();
        LocationManager locationManager = getLocationManager(context);
        if (locationManager != null && hasLocationPermission(context)) {
            for (String provider : getEnabledProviders(locationManager)) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    GBLog.w(TAG, "Location permission refused for " + provider);
                }
            }
        }
        // The winner is cached, so a later call still returns it even when no provider can be
        // read.
        mLastLocation = best;
        return best;
    }

    private synchronized void setLastLocation(Location location) {
        mLastLocation = location;
    }

    /**
     * Asks the enabled providers for one new position. The first fix ends the request with
     * onGeolocSuccess; if none comes within timeoutMillis (or no provider can be asked) the
     * request ends with onGeolocFailed.
     */
    public void updateSinglePosition(long timeoutMillis, final GBGeolocationUpdateListener listener) {
        // The first path that flips this from false to true ends the request; the others then do
        // nothing.
        final AtomicBoolean finished = new AtomicBoolean(false);
        Context context = GBApplication.getAppContext();
        final LocationManager locationManager = getLocationManager(context);

        // Early failures go through notifyFailed, so the listener hears about them on the main
        // thread after this method returns, never inside the call.
        if (locationManager == null || !hasLocationPermission(context)) {
            GBLog.d(TAG, "No location permission or service");
            notifyFailed(listener);
            return;
        }
        List<String> providers = getEnabledProviders(locationManager);
        if (providers.isEmpty()) {
            GBLog.d(TAG, "No location provider enabled");
            notifyFailed(listener);
            return;
        }

        // A one-element array lets the listener, created first, cancel the timeout runnable
        // created after it.
        final Runnable[] timeout = new Runnable[1];
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Several providers may each deliver a fix; only the first one ends the request
                // and later ones are ignored.
                if (location == null || !finished.compareAndSet(false, true)) {
                    return;
                }
                // The same listener instance is registered on every provider, so this one call
                // unregisters it from all of them.
                locationManager.removeUpdates(this);
                mMainHandler.removeCallbacks(timeout[0]);
                setLastLocation(location);
                if (listener != null) {
                    listener.onGeolocSuccess(location);
                }
            }
        };
        timeout[0] = new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true)) {
                    locationManager.removeUpdates(locationListener);
                    GBLog.d(TAG, "No position before timeout");
                    if (listener != null) {
                        listener.onGeolocFailed();
                    }
                }
            }
        };

        try {
            for (String provider : providers) {
                // Zero minimum time and distance ask for the first available fix at once; updates
                // arrive on the main looper.
                locationManager.requestLocationUpdates(provider, 0L, 0f, locationListener, Looper.getMainLooper());
            }
            // A negative timeout is clamped to 0; for example -500 makes the timeout run on the
            // main loop's next pass.
            mMainHandler.postDelayed(timeout[0], Math.max(0L, timeoutMillis));
        } catch (SecurityException | IllegalArgumentException e) {
            GBLog.e(TAG, "Impossible to request a position", e);
            // A provider registered before the exception may still be attached, so the listener is
            // removed from all providers before the failure is reported.
            if (finished.compareAndSet(false, true)) {
                locationManager.removeUpdates(locationListener);
                notifyFailed(listener);
            }
        }
    }

    /**
     * Posting instead of calling directly keeps the failure callback on the main thread and after
     * the caller has returned.
     */
    private void notifyFailed(final GBGeolocationUpdateListener listener) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGeolocFailed();
            }
        });
    }
}
