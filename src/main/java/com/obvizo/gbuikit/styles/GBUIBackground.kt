/*
 * Describes a background as a fixed shape type plus a color and corner radius. The color is
 * publicly readable, while the radius stays private and is changed only through
 * setBackgroundRadius.
 */
package com.obvizo.gbuikit.styles

open class GBUIBackground @JvmOverloads constructor(
    val backgroundType: BackgroundType,
    color: GBUIColor = GBUIColor(),
    backgroundRadius: Int = 0
) {

    var color: GBUIColor = color
        private set
    /**
     * The constructor stores this value unchecked, so a zero or negative radius given here stays
     * until a positive one is set.
     */
    private var backgroundRadius: Int = backgroundRadius

    // Only positive radii replace the current value
    fun setBackgroundRadius(backgroundRadius: Int) {
        if (backgroundRadius > 0) {
            this.backgroundRadius = backgroundRadius
        }
    }

    enum class BackgroundType {
        SQUARE,
        ROUNDED,
        SQUAREROUNDED,
        CUSTOM,
        NONE
    }
}
