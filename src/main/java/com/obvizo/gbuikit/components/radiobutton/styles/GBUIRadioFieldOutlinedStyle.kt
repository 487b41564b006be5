/*
 * Builds the unchecked radio drawable: a size-by-size square with a transparent fill and a 2dp
 * ring in the given colour, with corners rounded into a circle.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Unchecked is an empty ring drawn with the unselected colour, the same 2dp ring as the checked
 * state.
 */
class GBUIRadioFieldOutlinedStyle(view: GBUIRadioField, style: GBUISelectionBoxStyle) :
    GBUIRadioFieldStyle(view, style) {

    override fun createFieldRadioOffStateDrawable(context: Context, stroke: Int, size: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The radius is far beyond half of any side, so the square draws as a circle.
            cornerRadius = GBUiUtils.convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            // Here stroke is the ring colour; the width stays 2dp whatever the size.
            setStroke(GBUiUtils.convertDpToPixel(2, context), stroke)
            // Transparent fill leaves the inside empty, so only the ring shows.
            setColor(Color.TRANSPARENT)
            setSize(size, size)
        }
    }
}
