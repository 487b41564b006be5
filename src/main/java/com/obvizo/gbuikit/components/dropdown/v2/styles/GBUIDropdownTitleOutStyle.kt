/*
 * Dropdown variant of the title-out text field style that lays out the inner edit text again
 * whenever a field dimension update arrives. It takes the height from the style's field size
 * rather than from the dimension argument. It measures the current text with the edit text's own
 * typeface and size, then pads the edit text and the hint view equally top and bottom so the text
 * sits vertically centred. The outer edit container gets the style's horizontal inner padding on
 * both sides.
 */
package com.obvizo.gbuikit.components.dropdown.v2.styles

import android.view.ViewGroup
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils

internal class GBUIDropdownTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) :
        GBUITextFieldTitleOutStyle(view, fieldStyle) {

    override fun onFieldDimensionUpdate(dimension: GBUITextFieldDimension?) {
        val hintView = (view as GBUITextField).hintView
        val simpleEditText = (view as GBUITextField).simpleEditText
        val layout = (view as GBUITextField).editText

        // Use the field height if one is set, otherwise WRAP_CONTENT
        val params = simpleEditText.layoutParams
        // A height above 0 is a fixed height in dp, converted to pixels for the current density; 0
        // or less falls back to WRAP_CONTENT (-2).
        val height = if (fieldStyle.fieldDimension.fieldSize.height > 0) {
            GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val innerHPadding =
                GBUiUtils.convertDpToPixel(
                        fieldStyle.fieldDimension.innerHPadding,
                        view.context
                )

        // Remove the minimal height of the EditText
        simpleEditText.minimumHeight = 0

        // The minimum height was cleared just above so that a small fixed height is not overridden
        // by the EditText's default minimum.
        params.height = height

        // Now try to find the amount needed so that the font will be centered in the cell
        val text = (view as GBUITextField).text
        // The text size is read back in pixels and converted to sp so that the measured font
        // matches what the edit text draws.
        val font =
                GBUIFont(
                        simpleEditText.typeface,
                        size = GBUiUtils.convertPxToSp(view.context, simpleEditText.textSize.toInt())
                )
        val textDimension = GBUiUtils.getTextDimensions(view.context, text, font)

        // Add the difference to have it centered
        val defaultPadding = ((height - textDimension.h) / 2).toInt().coerceAtLeast(0)

        // With a fixed height of 120 px and text 40 px tall, each side gets (120 - 40) / 2 = 40
        // px. With WRAP_CONTENT the difference is negative and is clamped to 0. The hint view gets
        // the same value so the hint and the text line up.
        simpleEditText.setPadding(
                simpleEditText.paddingLeft,
                defaultPadding.toInt(),
                simpleEditText.paddingRight,
                defaultPadding.toInt()
        )
        hintView.setPadding(
                hintView.paddingLeft,
                defaultPadding.toInt(),
                hintView.paddingRight,
                defaultPadding.toInt()
        )

        // Horizontal inner padding of the field
        layout.setPadding(
                innerHPadding,
                layout.paddingTop,
                innerHPadding,
                layout.paddingBottom
        )
    }
}
