/*
 * Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), an analytics service that
 * this build does not ship. Only the members the app calls are here. The tracker takes its
 * configuration, but no hit is ever sent: each one is only logged.
 */
package com.atinternet.tracker;

/**
 * Told when Tracker.setConfig has set the configuration.
 */
public interface SetConfigCallback {
    void setConfigEnd();
}
