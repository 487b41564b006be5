/*
 * Builds the pressed and focused background of a button from its field style.
 * createPressedStateDrawable first derives a color with createPressedStateColor, then shapes it
 * with generateStyleColorDrawable, and registers that one drawable for both the pressed and
 * focused states of a StateListDrawable.
 */
package com.obvizo.gbuikit.components.button.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

object GBUIButtonV2Utils {

    /*
        ------- Private functions -------
     */
    private fun generateStyleColorDrawable(context: Context, color: Int, shape: GBUIShape): Drawable {
        // Corner radius follows the shape type: zero for SHARP, dimension resources for ROUNDED
        // and ROUND, and the custom radius converted from dp to pixels for any other type.
        return when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> GBUiUtils.createRectangleBackground(color, 0)
            GBUIShape.ShapeType.ROUNDED -> GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded).toInt())
            GBUIShape.ShapeType.ROUND -> GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            else -> GBUiUtils.createRectangleBackground(color, GBUiUtils.convertDpToPixel(shape.customRadius, context))
        }
    }

    /*
        ------- Public functions -------
     */
    fun createPressedStateColor(fieldStyle: GBUIButtonFieldStyle): Int {
        // Stays 0 when there is no background style, so the pressed drawable then gets color 0.
        var color = 0
        fieldStyle.backgroundStyle?.let {
            // A background color of 0 counts as unset and takes the tint path below.
            if(it.color.toInt() == 0){
                /*
                    If a border color is set we take it for the pressed state
                    Otherwise we take the title font color
                    And add opacity of 20%
                */
                fieldStyle.titleFont?.let { color = it.color.toInt() }
                // Runs after the title font step, so a nonzero border color overrides the font
                // color.
                fieldStyle.borderStyle?.color?.let { if(it.toInt() != 0) color = it.toInt() }
                color = GBUiUtils.addOpacityOnColor(GBUIColor(color), 0.2f ).toInt()
            }else{
                // A set background color is darkened for the pressed state.
                color = GBUiUtils.getDarkenColor(fieldStyle.backgroundStyle!!.color.toInt())
            }
        }
        return color
    }

    fun createPressedStateDrawable(context: Context, fieldStyle: GBUIButtonFieldStyle): StateListDrawable {
        val pressedColor = createPressedStateColor(fieldStyle)
        val pressedDrawable = generateStyleColorDrawable(context, pressedColor, fieldStyle.shape)

        val drawable = StateListDrawable()
        // The pressed look fades out over 100 ms when the state ends.
        drawable.setExitFadeDuration(100)
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        drawable.addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)

        return drawable
    }
}
