/*
 * Plain look for the check boxes: unchecked boxes are squares filled with the unselected colour,
 * and checked boxes are squares filled with the selected colour with the untinted marker drawn on
 * top. Both states use the corner radius from the shared shape setting, and unlike the outlined
 * style the unchecked square has no stroke.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

class GBUICheckBoxFieldPlainStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) :
    GBUICheckBoxFieldStyle(view, style) {
    override fun createFieldCheckboxOffStateDrawable(
        context: Context,
        color: Int,
        size: Int
    ): GradientDrawable {
        val sd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(context, style.shape)
            setColor(color)
            setSize(size, size)
        }
        return sd
    }

    override fun createFieldCheckboxOnStateDrawable(
        context: Context,
        color: Int,
        size: Int
    ): Drawable {
        val drawable = ContextCompat.getDrawable(context, R.drawable.checkbox_marker)
        // Throws if the marker resource is not a bitmap drawable.
        val bitmap = (drawable as BitmapDrawable).bitmap
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
        resizedBitmap.density = Bitmap.DENSITY_NONE
        val transparent =
            Bitmap.createBitmap(
                resizedBitmap.width, resizedBitmap.height,
                resizedBitmap.config
            )
        val backgroundCanvas = Canvas(transparent)
        // The colour fills the whole square first, so the selected colour shows through the
        // marker's transparent parts.
        backgroundCanvas.drawColor(color)

        backgroundCanvas.drawBitmap(resizedBitmap, Matrix(), Paint())
        val radius = GBUICheckBoxFieldUtils.getRadiusForShape(context, style.shape)
        // Returned as a plain BitmapDrawable; unlike the outlined style, no corner radius is set
        // on the drawable itself.
        val bitmapDrawable = BitmapDrawable(
            context.resources,
            GBUICheckBoxFieldUtils.getRoundedCornerBitmap(transparent, radius, false)
        )
        return bitmapDrawable
    }

    override fun getDefaultUnselectedColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.checkbox_unselected_color_plain)
    }
}
