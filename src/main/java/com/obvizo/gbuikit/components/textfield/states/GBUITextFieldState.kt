/*
 * Defines the four visual states of a text field on top of a generic state base class. Each state
 * subclass picks its own style block from the field's current view style and returns its enum
 * ordinal as its id. The shared applyState reads that block and pushes fonts, field shape,
 * background, border, shadow and icons into the view style. Any entry the state leaves unset falls
 * back to the field's base style.
 */
package com.obvizo.gbuikit.components.textfield.states

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.states.GBUIStateV2

abstract class GBUITextFieldState(statefulView: GBUITextField) :
    GBUIStateV2<GBUITextField>(statefulView) {

    abstract val stateStyle: GBUITextFieldStateStyle?

    enum class States {
        INACTIVE,
        FOCUS,
        COMPLETE,
        DISABLED;

        companion object {
            /**
             * Maps a stored ordinal back to a state name. Any value outside 0..3, such as 7 or -1,
             * yields "INACTIVE".
             */
            fun getType(value: Int): String = when (value) {
                INACTIVE.ordinal   -> INACTIVE.toString()
                FOCUS.ordinal      -> FOCUS.toString()
                COMPLETE.ordinal   -> COMPLETE.toString()
                DISABLED.ordinal   -> DISABLED.toString()
                else               -> INACTIVE.toString()
            }
        }
    }

    class Inactive(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        /**
         * Each state's style is re-read on every access, so it follows the field's current
         * viewStyle rather than one captured when the state was built.
         */
        override val stateStyle: GBUITextFieldStateStyle?
            get() = statefulView.viewStyle?.fieldStyle?.inactiveState

        /**
         * State ids are enum ordinals, so reordering the States constants changes every state's
         * id.
         */
        override fun getId(): Int =
            States.INACTIVE.ordinal
    }

    class Focus(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val stateStyle: GBUITextFieldStateStyle?
            get() = statefulView.viewStyle?.fieldStyle?.focusStyle

        override fun getId(): Int =
            States.FOCUS.ordinal
    }

    class Complete(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val stateStyle: GBUITextFieldStateStyle?
            get() = statefulView.viewStyle?.fieldStyle?.completeStyle

        override fun getId(): Int =
            States.COMPLETE.ordinal
    }

    class Disabled(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val stateStyle: GBUITextFieldStateStyle?
            get() = statefulView.viewStyle?.fieldStyle?.disableStyle

        override fun getId(): Int =
            States.DISABLED.ordinal
    }

    override fun applyState() {
        val style      = statefulView.viewStyle
        val stateStyle = stateStyle

        // When either style is missing, nothing is updated, and the styling already on the field
        // stays in place.
        if (style == null || stateStyle == null) return

        // Each state value falls back to the field's base style when unset
        style.updateFont(
            stateStyle.font      ?: style.fieldStyle.font
        )
        style.updateTitleFont(
            stateStyle.titleFont ?: style.fieldStyle.titleFont
        )
        style.updateHelperFont(
            stateStyle.helperFont ?: style.fieldStyle.helperFont
        )
        // The shape itself always comes from the base field style. Only the fill, border and
        // shadow vary by state.
        style.updateFieldShape(
            style.fieldStyle.fieldShape,
            stateStyle.backgroundStyle ?: style.fieldStyle.backgroundStyle,
            stateStyle.borderStyle     ?: style.fieldStyle.borderStyle,
            stateStyle.shadow           ?: style.fieldStyle.shadow
        )
        style.onFieldDimensionUpdate()
        style.updateLeftIcon(
            stateStyle.leftIcon  ?: style.fieldStyle.iconLeft
        )
        style.updateRightIcon(
            stateStyle.rightIcon ?: style.fieldStyle.iconRight
        )
    }
}
