/*
 * Plain radio look: only the unchecked drawable of GBUIRadioFieldStyle is replaced, the rest is
 * inherited.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Unchecked is a disc filled with the unselected colour, without a ring.
 */
class GBUIRadioFieldPlainStyle(view: GBUIRadioField, style: GBUISelectionBoxStyle) :
    GBUIRadioFieldStyle(view, style) {

    override fun createFieldRadioOffStateDrawable(context: Context, stroke: Int, size: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Int.MAX_VALUE dp converts to Int.MAX_VALUE px, and GradientDrawable caps the radius
            // at half the shorter side, so this square draws as a circle.
            cornerRadius = GBUiUtils.convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            // The colour passed as stroke fills the whole disc; no stroke is set.
            setColor(stroke)
            // Equal intrinsic width and height keep the capped corners a full circle.
            setSize(size, size)
        }
    }
}
