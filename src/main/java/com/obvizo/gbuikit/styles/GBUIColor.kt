/*
 * Represents an RGBA color as four components, each an integer divided by 255 (for example 255
 * becomes 1.0). toInt scales them back by 255 and truncates them into a packed ARGB int, which is
 * cached in argb at construction.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

@Suppress("MagicNumber")
open class GBUIColor(
    private val r: Double,
    private val g: Double,
    private val b: Double,
    private val a: Double
) {

    private var argb: Int = toInt()

    /**
     * Opaque black, because the four-Int constructor defaults alpha to 255.
     */
    constructor() : this(0, 0, 0)

    constructor(colorValue: Int) : this(
        Color.red(colorValue),
        Color.green(colorValue),
        Color.blue(colorValue),
        Color.alpha(colorValue)
    )

    constructor(r: Int, g: Int, b: Int, a: Int = 255) : this(
        r / 255.0,
        g / 255.0,
        b / 255.0,
        a / 255.0
    )

    constructor(color: GBUIColor) : this(color.r, color.g, color.b, color.a)

    fun getSecondaryColor(): GBUIColor {
        return GBUIColor(argb)
    }

    fun isTransparent(): Boolean {
        return this.a == 0.0
    }

    fun toInt(): Int {
        // Zero alpha yields 0 whatever the values of r, g and b.
        if (a == 0.0) {
            return 0
        }

        return Color.argb((a * 255).toInt(), (r * 255).toInt(), (g * 255).toInt(), (b * 255).toInt())
    }
}
