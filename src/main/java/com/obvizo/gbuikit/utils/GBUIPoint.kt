package com.obvizo.gbuikit.utils

/**
 * A position, in pixels.
 */
data class GBUIPoint(val x: Int, val y: Int)
