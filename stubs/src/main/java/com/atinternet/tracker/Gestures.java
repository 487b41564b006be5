/*
 * Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), an analytics service that
 * this build does not ship. Only the members the app calls are here. The tracker takes its
 * configuration, but no hit is ever sent: each one is only logged.
 */
package com.atinternet.tracker;

/**
 * Builds gesture (touch, navigation) hits.
 */
public class Gestures {

    private final Tracker mTracker;

    Gestures(Tracker tracker) {
        mTracker = tracker;
    }

    /**
     * A gesture hit named name, in the chapters chapter1 and chapter2.
     */
    public Gesture add(String name, String chapter1, String chapter2) {
        return new Gesture(mTracker, name, chapter1, chapter2);
    }
}
