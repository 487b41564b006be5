/*
 * Holds a shape type and radius, defaulting to ROUNDED and 0; the secondary constructor copies
 * both fields.
 */
package com.obvizo.gbuikit.styles

data class GBUIShape(var shapeType: ShapeType = ShapeType.ROUNDED,
                var customRadius: Int = 0) {

    enum class ShapeType {
        SHARP, ROUNDED, ROUND, CUSTOM
    }

    constructor(shape: GBUIShape): this(shape.shapeType, shape.customRadius)
}
