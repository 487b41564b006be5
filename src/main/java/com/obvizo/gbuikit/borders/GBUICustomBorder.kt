package com.obvizo.gbuikit.borders

/**
 * A border with a caller-chosen corner radius.
 *
 * @param radius The corner radius, in pixels.
 * @param strokeWidth The width of the border, in pixels; 1 px until [setStroke] gives the real one.
 */
class GBUICustomBorder @JvmOverloads constructor(radius: Float, strokeWidth: Float = 1f) :
    GBUIBaseBorder(strokeWidth) {

    init {
        cornerRadius = radius
    }
}
