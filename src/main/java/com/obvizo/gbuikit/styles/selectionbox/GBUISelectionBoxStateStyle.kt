/*
 * Font and color for one selection-box state; both are null unless set.
 */
package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

data class GBUISelectionBoxStateStyle(var font: GBUIFont? = null,
                                 var color: GBUIColor? = null)
