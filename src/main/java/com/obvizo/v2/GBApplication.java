/*
 * Application subclass that does process-wide setup and exposes static accessors read by the rest
 * of the program. onCreate must run first: it stores the application and its context, which many
 * static getters use. It also registers one lifecycle handler for both activity callbacks and the
 * process lifecycle; the handler is later reached through a weak reference. Setup clears stale
 * Google Maps files once, installs a default HTTPS socket factory, requests the latest Maps
 * renderer and registers a connectivity receiver. Branding and API credentials come from
 * CommonConstants unless isSandboxApp is true, which it isn't here.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.receivers.NetworkConnectivityChangedReceiver;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GBApplication extends MultiDexApplication implements OnMapsSdkInitializedCallback {

    private   static final String TAG = "GBApplication";

    private static String                   mAppName;
    private static String                   mAppSplashscreen;
    private static Bitmap                   mAppIcon;
    private static String                   mApiKey;
    private static String                   mApiSecret;
    private static Context                  context;
    private static Application              application;
    /**
     * Changed only through incrementCounter and decrementCounter; a value of exactly zero is
     * logged as the app being in the background.
     */
    private static int                      mCounterForBackground;
    /**
     * Moved by one through the increment and decrement methods, and set to any value by
     * initNavigationDepth.
     */
    private static int                      mNavigationDepth;
    private static boolean                  mIsStaging;
    /**
     * Together with mIsStaging, forms the prefix of the preference file names built in
     * getSandboxDirPrefix.
     */
    private static String                   mCurrentAppId = "";
    private static int                      mDefaultSplash = -1;
    /**
     * Holds the lifecycle handler created in onCreate and stays null before then; the foreground
     * getters read through it.
     */
    private static WeakReference            mApplicationLifecycleHandler;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex and SplitCompat are installed here, before onCreate, so classes from secondary
        // dex files and installed splits can load during the rest of startup.
        super.attachBaseContext(base);
        MultiDex.install(this);
        SplitCompat.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GBApplicationLifecycleHandler applicationLifecycleHandler = new GBApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(applicationLifecycleHandler);
        // The same handler receives both per-activity callbacks and process-wide foreground and
        // background events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(applicationLifecycleHandler);
        mApplicationLifecycleHandler = new WeakReference(applicationLifecycleHandler);
        // Set before the later setup steps, because registerConnectivityBroadcastReceiver reads
        // the static context.
        application = this;
        context = getApplicationContext();
        handleGoogleMapsIssue();
        try {
            trustGBCertificate();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        // Missing or outdated Play services are only logged, and startup goes on.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            GBLog.e(TAG, GooglePlayServicesUtil.getErrorString(resultCode));
        }

        StatsManager.getInstance();
        GBLog.important(TAG, "false");

        registerConnectivityBroadcastReceiver();
        // The latest renderer is requested; the renderer actually used is reported to
        // onMapsSdkInitialized.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
        // Keeps remote debugging of WebView contents off for the whole process.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Only logs which renderer Maps ended up using; no state changes.
        switch (renderer) {
            case LATEST:
                GBLog.d(TAG, "GMaps: The latest version of the renderer is used.");
                break;
            case LEGACY:
                GBLog.d(TAG, "GMaps: The legacy version of the renderer is used.");
                break;
        }
    }

    // Deletes Google Maps cache files once to work around a Google Maps bug
    private void handleGoogleMapsIssue() {
        try {
            SharedPreferences goodPrefs =
                    getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            // The marker is written only after the deletes. An exception before that point is
            // swallowed, so the cleanup runs again on the next launch. Once the marker is written,
            // the block is skipped for as long as that preference file remains.
            if (!goodPrefs.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedSavedClientParam =
                        new File(getFilesDir(), "SavedClientParameters.data.cs");
                File corruptedGoogleMapsServerCache = new File(getFilesDir(),
                        "DATA_ServerControlledParametersManager" +
                                ".data." + getBaseContext().getPackageName());
                File corruptedGoogleMapsServerCacheV1 =
                        new File(getFilesDir(), "DATA_ServerControlledParametersManager" +
                                ".data.v1." + getBaseContext().getPackageName());
                // File.delete returns false for a missing file instead of throwing, so absent
                // files don't stop the marker from being set.
                corruptedZoomTables.delete();
                corruptedSavedClientParam.delete();
                corruptedGoogleMapsServerCache.delete();
                corruptedGoogleMapsServerCacheV1.delete();
                goodPrefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception ignored) {
        }
    }

    public static void decrementCounter() {
        mCounterForBackground--;
        GBLog.d(TAG, "counterBackground;" + mCounterForBackground);
        if (mCounterForBackground == 0)
            GBLog.d(TAG, "applicatiion is in background");
    }

    public static void decrementNavigationDepth() {
        mNavigationDepth--;
        GBLog.d(TAG, "navigationDepth;" + mNavigationDepth);
    }

    public static String getApiKey() {
        // isSandboxApp returns false, so the CommonConstants key is what gets returned.
        // getApiSecretKey and getAppName branch the same way.
        if (isSandboxApp()) {
            return mApiKey;
        } else {
            return CommonConstants.WM_API_KEY;
        }
    }

    public static String getApiSecretKey() {
        if (isSandboxApp()) {
            return mApiSecret;
        } else {
            return CommonConstants.WM_API_SECRET;
        }
    }

    public static AssetManager getAppAssetManager() {
        return context.getAssets();
    }

    public static String getAppBaseUrl() {
        // Values without a scheme get https prepended. Anything already starting with "http",
        // including "https", is returned unchanged.
        String baseUrl = CommonConstants.BASE_URL;
        if (!baseUrl.startsWith("http")) {
            baseUrl = "https://" + baseUrl;
        }
        return baseUrl;
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getAppCustomSettingsUrl() {
        return CommonConstants.CUSTOM_SETTINGS_URL;
    }

    public static Bitmap getAppIcon() {
        // The sandbox icon is used only when one is set; otherwise the bundled icon resource is
        // decoded again on each call.
        if (isSandboxApp() && mAppIcon != null) {
            return mAppIcon;
        } else {
            return BitmapFactory.decodeResource(getAppResources(), R.drawable.icon);
        }
    }

    public static String getAppName() {
        if (isSandboxApp()) {
            return mAppName;
        } else {
            return CommonConstants.APP_NAME;
        }
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    public static Bitmap getAppSplashscreen() {
        if (isSandboxApp()) {
            if (mAppSplashscreen != null) {
                try {
                    // Sandbox splash screens are read by file name from the app-private
                    // "splashscreens" directory. A missing file falls through to the default
                    // splash resource.
                    File splashscreen = new File(getAppContext().getDir("splashscreens", MODE_PRIVATE), mAppSplashscreen);
                    return BitmapFactory.decodeStream(new FileInputStream(splashscreen));
                } catch (FileNotFoundException e) {
                }
            }
            return BitmapFactory.decodeResource(getAppContext().getResources(), mDefaultSplash);
        } else {
            // Outside sandbox mode the bundled splash drawable is decoded on every call.
            return BitmapFactory.decodeResource(getAppResources(), R.drawable.splash2x);
        }
    }

    public static Application getApplication() {
        return application;
    }


    public static String getApplicationPackageName() {
        return getApplicationPackageName(false);
    }

    /**
     * The flag doesn't change the result; both overloads return the context's package name.
     */
    public static String getApplicationPackageName(boolean forceRefresh) {
        return getAppContext().getPackageName();
    }

    public static int getCounterStateForBackground() {
        return mCounterForBackground;
    }

    public static LiveData getDidAppEnterForeground() {
        // Needs onCreate to have stored the handler and the handler to still be reachable.
        // Otherwise the dereference throws a NullPointerException. The same precondition holds for
        // the foreground fragment and foreground state getters.
        return ((GBApplicationLifecycleHandler) mApplicationLifecycleHandler.get()).getDidAppEnterForeground();
    }

    public static Activity getForegroundActivity() {
        // Unlike the other handler getters, this one returns null when onCreate hasn't run or the
        // handler is gone.
        if (mApplicationLifecycleHandler == null || mApplicationLifecycleHandler.get() == null) {
            return null;
        }
        return ((GBApplicationLifecycleHandler) mApplicationLifecycleHandler.get()).getForegroundActivity();
    }

    public static LiveData getForegroundFragmentNameLive(){
        return ((GBApplicationLifecycleHandler) mApplicationLifecycleHandler.get()).getForegroundFragmentNameLive();
    }

    public static Boolean getIsAppInForeground() {
        return ((GBApplicationLifecycleHandler) mApplicationLifecycleHandler.get()).getIsAppInForeground();
    }

    public static int getNavigationDepth() {
        return mNavigationDepth;
    }

    public static String getSandboxDirPrefix() {
        // For example, an app id of "42" with staging on gives "42_staging", and with staging off
        // it gives "42".
        return mCurrentAppId + getSandboxSettingsSuffix();
    }

    public static String getSandboxSettingsSuffix() {
        return mIsStaging ? "_staging" : "";
    }

    public static void incrementCounter() {
        mCounterForBackground++;
        GBLog.d(TAG, "counterBackground;" + mCounterForBackground);
    }

    public static void incrementNavigationDepth() {
        mNavigationDepth++;
        GBLog.d(TAG, "navigationDepth;" + mNavigationDepth);
    }

    public static void initNavigationDepth(int navigationDepth) {
        mNavigationDepth = navigationDepth;
    }

    public static boolean isAppActive() {
        SharedPreferences generalSharedPreferences = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written; setAppActive writes the same key
        // in the same file.
        return generalSharedPreferences.getBoolean("GB_IS_WEBZINE_ACTIVE", true);
    }

    public static boolean isSandboxApp() {
        return false;
    }

    public static boolean isStaging() {
        return mIsStaging;
    }

    private void registerConnectivityBroadcastReceiver() {
        context.registerReceiver(new NetworkConnectivityChangedReceiver(), NetworkConnectivityChangedReceiver.getIntentFilters());
    }

    public static void setAppActive(boolean isActive) {
        SharedPreferences generalSharedPreferences = context.getSharedPreferences(getSandboxDirPrefix() + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // commit blocks until the write finishes, so the new value is stored when this method
        // returns.
        generalSharedPreferences.edit().putBoolean("GB_IS_WEBZINE_ACTIVE", isActive).commit();
    }

    private void trustGBCertificate() throws KeyManagementException, NoSuchAlgorithmException {
        // Its only manager passes server chains to the platform trust managers.
        TrustManager[] trustManagers = new TrustManager[]{new GBTrusterManager()};
        // The context uses the default key managers and random source, with only the custom trust
        // manager.
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trustManagers, null);
        // Replaces the default factory for every HttpsURLConnection opened afterwards in this
        // process that doesn't set its own factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Checks server chains by passing them to each of the platform's default trust managers in
     * turn.
     */
    private static class GBTrusterManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            TrustManagerFactory tmf = null;
            TrustManager[] tms = null;
            try {
                // Validate the server chain against the system's trusted CAs
                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                tms = tmf.getTrustManagers();
                if (tms.length == 0) {
                    throw new NoSuchAlgorithmException("No trust manager found");
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            }

            // The first manager that rejects the chain ends the check with a CertificateException.
            // When the factory couldn't be created, tms stays null and the chain is rejected
            // outright.
            if (tms != null) {
                for (int i = 0; i < tms.length; i++) {
                    try {
                        ((X509TrustManager)tms[i]).checkServerTrusted(chain, authType);
                    } catch (CertificateException e) {
                        throw new CertificateException("Certificate not valid or trusted.");
                    }
                }
            } else {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
