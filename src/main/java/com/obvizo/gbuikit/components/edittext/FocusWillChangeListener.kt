package com.obvizo.gbuikit.components.edittext

/**
 * Told of a focus change before the edit text handles it.
 */
interface FocusWillChangeListener {
    fun onFocusWillChange(focused: Boolean)
}
