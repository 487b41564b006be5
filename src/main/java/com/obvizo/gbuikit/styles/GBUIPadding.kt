package com.obvizo.gbuikit.styles

/**
 * Padding on the four sides, in pixels.
 */
data class GBUIPadding(val left: Int, val top: Int, val right: Int, val bottom: Int)
