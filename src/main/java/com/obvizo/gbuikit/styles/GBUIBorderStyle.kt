/*
 * Mutable border width (default 1), corner radius and color. The width-and-color constructor fixes
 * the radius at 0.
 */
package com.obvizo.gbuikit.styles

open class GBUIBorderStyle @JvmOverloads constructor(
    var borderWidth: Int = 1,
    var cornerRadius: Int = 0,
    var color: GBUIColor = GBUIColor()
) {

    constructor(borderWidth: Int, color: GBUIColor) : this(borderWidth, 0, color)
}
