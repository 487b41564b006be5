/*
 * Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), an analytics service that
 * this build does not ship. Only the members the app calls are here. The tracker takes its
 * configuration, but no hit is ever sent: each one is only logged.
 */
package com.atinternet.tracker;

/**
 * Builds screen view hits.
 */
public class Screens {

    private final Tracker mTracker;

    Screens(Tracker tracker) {
        mTracker = tracker;
    }

    public Screen add(String name) {
        return new Screen(mTracker, name);
    }
}
