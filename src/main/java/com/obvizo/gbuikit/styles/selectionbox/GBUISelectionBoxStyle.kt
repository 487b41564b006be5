/*
 * Collects how a selection box looks: color, font, shape, alignment, size, and a separate style
 * for its selected state. Every field is public and mutable, and each has a default.
 */
package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape

class GBUISelectionBoxStyle {
    var color: GBUIColor? = null
    var font: GBUIFont? = null
    var shape: GBUIShape? = null
    var fieldAlignment: GBUIFieldStyle.FieldAlignment = GBUIFieldStyle.FieldAlignment.LEFT
    var boxDimension: GBUISelectionBoxDimension = GBUISelectionBoxDimension.SMALL
    var selectedState: GBUISelectionBoxStateStyle = GBUISelectionBoxStateStyle()

    /**
     * Each size carries one height number: 20, 24 or 28.
     */
    enum class GBUISelectionBoxDimension(val height: Int) {
        SMALL(20),
        MEDIUM(24),
        LARGE(28);
    }
}
