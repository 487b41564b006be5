/*
 * Mutable error settings that start with an empty message, disabled.
 */
package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.styles.GBUIColor

class GBUIErrorHandler(color: GBUIColor) {
    var errorColor = color
    var errorMessage = ""
    var errorEnabled = false
}
