/*
 * Holds a button's size and inner padding, defaulting to small size and zero padding.
 */
package com.obvizo.gbuikit.components.button.data

data class GBUIButtonDimension(
        val buttonSize: ButtonSize = ButtonSize.SMALL,
        val innerVPadding: Int = 0,
        var innerHPadding: Int = 0
)
