package com.obvizo.gbuikit.styles

/**
 * An icon: an image, tinted with [color] when one is set.
 */
class GBUIIcon(
    var color: GBUIColor? = null,
    val image: GBUIImage
)
