package com.obvizo.redux.companionapp.core.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeParser {

    private const val TIMESTAMP_PATTERN = "dd/MM/yyyy HH:mm:ss.SSS"

    /**
     * Formats a timestamp in milliseconds as local date and time, e.g. "24/05/2024 14:03:07.215".
     * A timestamp of 0 or less (an action not reduced yet) gives an empty string.
     */
    fun timestampParser(timestamp: Long): String {
        if (timestamp <= 0L) {
            return ""
        }
        // SimpleDateFormat is not thread safe, so each call builds its own.
        return SimpleDateFormat(TIMESTAMP_PATTERN, Locale.getDefault()).format(Date(timestamp))
    }
}
