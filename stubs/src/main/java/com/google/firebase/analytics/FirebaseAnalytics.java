/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), whose classes come
 * with the large Play services measurement libraries that this build does not ship. Only the
 * members the app calls are here. Collection can be turned on and off, but no event is ever sent:
 * each one collected is only logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    /**
     * Collection is on until the app turns it off, as with the real SDK's default.
     */
    private volatile boolean mCollectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /**
     * Logs the event when collection is on; nothing is sent in this build.
     */
    public void logEvent(String name, Bundle params) {
        if (mCollectionEnabled) {
            Log.d(TAG, "event not sent (no Firebase Analytics in this build): " + name + " " + params);
        }
    }

    /**
     * Names of the standard events.
     */
    public static class Event {
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";

        protected Event() {
        }
    }

    /**
     * Names of the standard event parameters.
     */
    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String METHOD = "method";
        public static final String SEARCH_TERM = "search_term";

        protected Param() {
        }
    }
}
