/*
 * Describes a border by an integer size and a color, defaulting to size 1 and a
 * default-constructed color; the constructors set either value, both, or take them from another
 * border.
 */
package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIBorderStyleV2 {
    var size: Int = 1
    var color: GBUIColor = GBUIColor()

    constructor()

    constructor(size: Int) {
        this.size = size
    }

    constructor(color: GBUIColor) {
        this.color = color
    }

    constructor(size: Int, color: GBUIColor) {
        this.size = size
        this.color = color
    }

    constructor(borderStyleV2: GBUIBorderStyleV2) {
        this.size = borderStyleV2.size
        this.color = GBUIColor(borderStyleV2.color)
    }
}
