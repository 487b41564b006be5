/*
 * Holds a background's color, opacity, optional gradient and optional image, and defines equality,
 * hashing and text form over all four properties, so two instances with matching values compare
 * equal.
 */
package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage

class GBUIBackgroundV2(
    val color: GBUIColor = GBUIColor(-1),
    val opacity: Float = 1f,
    // Mutable so the gradient can be replaced after construction
    var gradient: GBUIGradient? = null,
    val image: GBUIImage? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUIBackgroundV2) return false

        if (color != other.color) return false
        if (opacity != other.opacity) return false
        if (gradient != other.gradient) return false
        if (image != other.image) return false

        return true
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + opacity.hashCode()
        // The gradient can be changed after construction yet feeds the hash, so changing it on an
        // instance already kept in a hash-based set or map leaves that instance under its old
        // hash.
        result = 31 * result + (gradient?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GBUIBackgroundV2(color=$color, opacity=$opacity, gradient=$gradient, image=$image)"
    }
}
