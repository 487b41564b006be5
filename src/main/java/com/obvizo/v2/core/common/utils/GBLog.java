package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * The app's logger, a thin layer over android.util.Log. A null tag is logged under "GBLog" and a
 * null message as "null", so a call never throws because a value is missing.
 */
public abstract class GBLog {

    private static final String DEFAULT_TAG = "GBLog";

    /**
     * Logcat cuts a single entry at about 4 KB, so bigString logs longer texts in parts of this
     * many characters.
     */
    private static final int BIG_STRING_PART_LENGTH = 4000;

    private static String tag(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }

    private static String message(Object message) {
        return String.valueOf(message);
    }

    public static void v(String tag, String message) {
        Log.v(tag(tag), message(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag(tag), message(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag(tag), message(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag(tag), message(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag(tag), message(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag(tag), message(message), throwable);
    }

    /**
     * For messages that must stand out in the log: written at warning level with a marker.
     */
    public static void important(String tag, String message) {
        Log.w(tag(tag), "!!! " + message(message));
    }

    /**
     * Logs a long text at debug level, cut into numbered parts that logcat keeps whole. For
     * example, a 9000-character text gives parts 1/3, 2/3 and 3/3.
     */
    public static void bigString(String tag, CharSequence text) {
        String value = message(text);
        int length = value.length();
        if (length <= BIG_STRING_PART_LENGTH) {
            Log.d(tag(tag), value);
            return;
        }
        int parts = (length + BIG_STRING_PART_LENGTH - 1) / BIG_STRING_PART_LENGTH;
        for (int part = 0; part < parts; part++) {
            int start = part * BIG_STRING_PART_LENGTH;
            int end = Math.min(length, start + BIG_STRING_PART_LENGTH);
            Log.d(tag(tag), "[" + (part + 1) + "/" + parts + "] " + value.substring(start, end));
        }
    }
}
