/*
 * Holds a mutable typeface, color and size, with size defaulting to 12. The copy constructor gives
 * the copy its own GBUIColor but shares the typeface.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Typeface

open class GBUIFont(
    var typeface: Typeface? = null,
    var color: GBUIColor = GBUIColor(),
    var size: Float = 12f
) {

    constructor(color: GBUIColor) : this(null, color, 12f)
    constructor(size: Float) : this(null, GBUIColor(), size)
    constructor(font: GBUIFont) : this(font.typeface, GBUIColor(font.color), font.size)

    val selectedColor: Int = 0

    companion object
}
