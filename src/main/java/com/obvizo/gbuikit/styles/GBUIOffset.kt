package com.obvizo.gbuikit.styles

/**
 * A shadow offset, in dp. A missing axis is 0.
 */
class GBUIOffset(offsetX: Int = 0, offsetY: Int = 0) {
    val x: Int = offsetX
    val y: Int = offsetY
}
