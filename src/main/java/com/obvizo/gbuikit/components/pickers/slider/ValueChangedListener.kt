package com.obvizo.gbuikit.components.pickers.slider

/**
 * Told when the value in the centre row of a picker changes.
 */
interface ValueChangedListener {
    fun onValueChanged(value: String?)
}
