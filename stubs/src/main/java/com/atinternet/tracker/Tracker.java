/*
 * Stand-in for the AT Internet tracker SDK (com.atinternet.tracker), an analytics service that
 * this build does not ship. Only the members the app calls are here. The tracker takes its
 * configuration, but no hit is ever sent: each one is only logged.
 */
package com.atinternet.tracker;

import android.content.Context;

import java.util.HashMap;

/**
 * A tracker: its configuration and the hit builders.
 */
public class Tracker {

    private final Context mContext;
    private final HashMap<String, Object> mConfiguration = new HashMap<String, Object>();

    public Tracker(Context context) {
        mContext = context;
    }

    /**
     * Sets the configuration: with override true it replaces the current one, otherwise its keys
     * are added to it. The callback is called once the configuration is set.
     */
    public void setConfig(HashMap<String, Object> configuration, boolean override, SetConfigCallback callback) {
        synchronized (mConfiguration) {
            if (override) {
                mConfiguration.clear();
            }
            if (configuration != null) {
                mConfiguration.putAll(configuration);
            }
        }
        if (callback != null) {
            callback.setConfigEnd();
        }
    }

    /**
     * A copy of the current configuration.
     */
    public HashMap<String, Object> getConfiguration() {
        synchronized (mConfiguration) {
            return new HashMap<String, Object>(mConfiguration);
        }
    }

    public Gestures Gestures() {
        return new Gestures(this);
    }

    public Screens Screens() {
        return new Screens(this);
    }
}
