package com.obvizo.gbuikit.utils

import android.util.Log

/**
 * Logging of the GBUIKit components, written to logcat.
 */
object GBUILog {

    fun d(tag: String?, message: String) {
        Log.d(tag, message)
    }
}
