/*
 * Maps a text field's size to default font sizes for its placeholder, title and helper text, each
 * returned as a GBUIFont built from the size alone.
 */
package com.obvizo.gbuikit.components.textfield.utils

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIFont

object GBUITextFieldUtils {

    fun getPlaceholderDefaultFont(fieldSize: GBUITextFieldDimension.FieldSize): GBUIFont {
        // With no else branch, this when must cover every FieldSize, so any new size needs a value
        // here.
        val fontSize = when (fieldSize) {
            GBUITextFieldDimension.FieldSize.SMALL -> 14f
            GBUITextFieldDimension.FieldSize.MEDIUM -> 16f
            GBUITextFieldDimension.FieldSize.LARGE -> 19f
        }
        return GBUIFont(fontSize)
    }

    fun getTitleDefaultFont(fieldSize: GBUITextFieldDimension.FieldSize): GBUIFont {
        val fontSize = when (fieldSize) {
            GBUITextFieldDimension.FieldSize.SMALL -> 11f
            GBUITextFieldDimension.FieldSize.MEDIUM -> 12f
            GBUITextFieldDimension.FieldSize.LARGE -> 13f
        }
        return GBUIFont(fontSize)
    }

    /**
     * Helper text reuses the title sizes, so MEDIUM gives 12f.
     */
    fun getHelperDefaultFont(fieldSize: GBUITextFieldDimension.FieldSize): GBUIFont =
        getTitleDefaultFont(fieldSize)
}
