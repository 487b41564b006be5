/*
 * Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), an analytics service that
 * this build does not ship. Only the members the app calls are here. The tracker takes its
 * configuration, but no hit is ever sent: each one is only logged.
 */
package com.atinternet.tracker;

import android.util.Log;

/**
 * One gesture hit.
 */
public class Gesture {

    private static final String TAG = "ATInternet";

    private final Tracker mTracker;
    private final String mName;
    private final String mChapter1;
    private final String mChapter2;

    Gesture(Tracker tracker, String name, String chapter1, String chapter2) {
        mTracker = tracker;
        mName = name;
        mChapter1 = chapter1;
        mChapter2 = chapter2;
    }

    /**
     * Sends the hit as a navigation gesture; in this build it is only logged.
     */
    public void sendNavigation() {
        Log.d(TAG, "navigation hit not sent (no AT Internet service in this build): "
                + mChapter1 + "::" + mChapter2 + "::" + mName + " site " + mTracker.getConfiguration().get("site"));
    }
}
