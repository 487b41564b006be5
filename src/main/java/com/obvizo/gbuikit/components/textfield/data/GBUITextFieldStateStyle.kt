/*
 * Groups optional per-state text field styling: background, border, three fonts, shadow and two
 * icons, each defaulting to null so any may be omitted. Equality, hashing and toString are written
 * by hand over these same eight properties, so two instances with matching values count as equal.
 */
package com.obvizo.gbuikit.components.textfield.data

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

class GBUITextFieldStateStyle(
    val backgroundStyle: GBUIBackgroundV2? = null,
    val borderStyle: GBUIBorderStyleV2? = null,
    var font: GBUIFont? = null,
    val titleFont: GBUIFont? = null,
    val helperFont: GBUIFont? = null,
    val shadow: GBUIShadow? = null,
    val leftIcon: GBUIIcon? = null,
    val rightIcon: GBUIIcon? = null
) {

    /**
     * Two instances are equal when all eight properties compare equal pairwise with ==, where two
     * nulls match; the identity check first short-cuts comparing an instance with itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUITextFieldStateStyle) return false

        if (backgroundStyle != other.backgroundStyle) return false
        if (borderStyle != other.borderStyle) return false
        if (font != other.font) return false
        if (titleFont != other.titleFont) return false
        if (helperFont != other.helperFont) return false
        if (shadow != other.shadow) return false
        if (leftIcon != other.leftIcon) return false
        if (rightIcon != other.rightIcon) return false

        return true
    }

    /**
     * Kotlin's nullable hashCode() yields 0 for null, so an all-null style hashes to 0; each step
     * multiplies by 31 before adding, in the same property order as equals.
     */
    override fun hashCode(): Int {
        var result = backgroundStyle.hashCode()
        result = 31 * result + borderStyle.hashCode()
        result = 31 * result + font.hashCode()
        result = 31 * result + titleFont.hashCode()
        result = 31 * result + helperFont.hashCode()
        result = 31 * result + shadow.hashCode()
        result = 31 * result + leftIcon.hashCode()
        result = 31 * result + rightIcon.hashCode()
        return result
    }

    override fun toString(): String {
        return "GBUITextFieldStateStyle(backgroundStyle=$backgroundStyle, borderStyle=$borderStyle, font=$font, titleFont=$titleFont, helperFont=$helperFont, shadow=$shadow, leftIcon=$leftIcon, rightIcon=$rightIcon)"
    }
}
