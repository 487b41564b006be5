package com.obvizo.gbuikit.components.button.data

/**
 * Each size fixes the button height, in dp.
 */
enum class ButtonSize(val height: Int) {
    SMALL(40),
    MEDIUM(48),
    LARGE(56)
}
