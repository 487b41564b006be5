/*
 * Stand-in for the Facebook Android SDK (com.facebook), a sign-in and analytics service that this
 * build does not ship. Only the members the app calls are here. The SDK initialises, but no
 * Facebook service answers: a login reports an error to its callback, a Graph request completes
 * with an error, and no profile is ever current.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * App events (install and activation tracking) sent to Facebook. Nothing is sent in this build.
 */
public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.d(TAG, "App activation not sent: no Facebook service in this build");
    }
}
