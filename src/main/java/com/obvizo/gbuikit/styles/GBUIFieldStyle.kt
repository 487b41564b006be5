/*
 * Gathers a text field's settings: nullable style elements, alignment, shape, error color and
 * dimensions, plus one style per field state. Properties initialize in declaration order, so
 * inactiveState is built while every style element is still null. Assigning font, borderStyle or
 * the other elements later does not pass them to inactiveState.
 */
package com.obvizo.gbuikit.styles

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

class GBUIFieldStyle {

    // ========= Style Elements ==========
    var font: GBUIFont? = null
    var titleFont: GBUIFont? = null
    var helperFont: GBUIFont? = null
    var backgroundStyle: GBUIBackgroundV2? = null
    var borderStyle: GBUIBorderStyleV2? = null
    var iconLeft: GBUIIcon? = null
    var iconRight: GBUIIcon? = null
    var shadow: GBUIShadow? = null

    // ======= Dimension & shapes ========
    var fieldAlignment: FieldAlignment = FieldAlignment.LEFT
    var fieldShape: GBUIShape = GBUIShape()
    var errorColor: GBUIColor? = null
    var fieldDimension: GBUITextFieldDimension = GBUITextFieldDimension()

    // ========= States ==========
    val inactiveState = GBUITextFieldStateStyle(
        backgroundStyle,
        borderStyle,
        font,
        titleFont,
        helperFont,
        shadow,
        iconLeft,
        iconRight
    )
    /**
     * The focus, disabled and complete styles start from the state style's no-argument constructor
     * and can each be replaced whole.
     */
    var focusStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()
    var disableStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()
    var completeStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()

    enum class FieldAlignment(val value: Int) {
        LEFT(0), RIGHT(1)
    }
}
