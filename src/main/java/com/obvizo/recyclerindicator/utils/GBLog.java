package com.obvizo.recyclerindicator.utils;

import android.util.Log;

/**
 * A class to handle log
 */
public abstract class GBLog {
    /**
     * Whether or not logs are on
     */
    private static boolean shouldLog = true;

    public static void e(String tag, String message) {
        // A null tag or message is dropped silently instead of being passed to Log.e.
        if (shouldLog && tag != null && message != null) {
            Log.e(tag, message);
        }
    }
}
