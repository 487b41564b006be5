/*
 * Gathers dropdown display settings, reading its colors, text size and padding from resources
 * through the given context. These values are read once, when the style is built.
 */
package com.obvizo.gbuikit.styles

import android.content.Context

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUISpinnerStyle(context: Context) {

    var centerContent = false
        private set(value) { field = value}
    var updateArrowStateEnabled = false
    var primaryColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_primary))
    var secondaryColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_secondary))
    var borderType: BorderType = BorderType.SQUARE
    /**
     * Starts at -1; with a private setter, nothing outside this class can change it.
     */
    var valueMaxEms = -1
        private set(value) { field = value}
    /**
     * Reads the dimension in pixels, cuts it to an Int, then GBUiUtils converts that to sp.
     */
    var valueTextSize = GBUiUtils.convertPxToSp(context, context.resources.getDimension(R.dimen.gb_dropdown_text_size).toInt())
        private set
    /**
     * The same padding dimension fills the first and third arguments, and the other two are 0.
     */
    var contentPadding = GBUIPadding(context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0, context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0)
        private set

    enum class BorderType {
        SQUARE, ROUNDED, SQUAREROUNDED
    }
}
