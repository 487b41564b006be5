/*
 * Groups the background, border and title font a button uses in one state; each of them may be
 * null.
 */
package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

data class GBUIButtonFieldStateStyle(
        val background: GBUIBackgroundV2?,
        val border: GBUIBorderStyleV2?,
        val titleFont: GBUIFont?
)
