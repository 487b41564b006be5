/*
 * Bundles a text field's size preset, each carrying a fixed height, with mutable inner padding
 * values.
 */
package com.obvizo.gbuikit.components.textfield.data

class GBUITextFieldDimension(
    var fieldSize: FieldSize = FieldSize.SMALL,
    var innerVPadding: Int = 0,
    var innerHPadding: Int = 0
    ) {
    enum class FieldSize(val height: Int) {
        SMALL(40),
        MEDIUM(56),
        LARGE(64)
    }
}
