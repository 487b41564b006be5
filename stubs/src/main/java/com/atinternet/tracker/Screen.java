/*
 * Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), an analytics service that
 * this build does not ship. Only the members the app calls are here. The tracker takes its
 * configuration, but no hit is ever sent: each one is only logged.
 */
package com.atinternet.tracker;

import android.util.Log;

/**
 * One screen view hit.
 */
public class Screen {

    private static final String TAG = "ATInternet";

    private final Tracker mTracker;
    private final String mName;

    Screen(Tracker tracker, String name) {
        mTracker = tracker;
        mName = name;
    }

    /**
     * Sends the screen view; in this build it is only logged.
     */
    public void sendView() {
        Log.d(TAG, "screen hit not sent (no AT Internet service in this build): " + mName
                + " site " + mTracker.getConfiguration().get("site"));
    }
}
