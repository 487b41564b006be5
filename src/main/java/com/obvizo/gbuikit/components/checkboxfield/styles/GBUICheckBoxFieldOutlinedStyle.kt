/*
 * Outlined look for the check boxes: unchecked boxes are transparent squares with a coloured
 * stroke, and checked boxes show the marker image tinted with the selected colour inside a rounded
 * bitmap. The base style calls both factories with the same size, so both states fill the same
 * square, and the corner radius comes from the shared shape setting.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

class GBUICheckBoxFieldOutlinedStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) :
    GBUICheckBoxFieldStyle(view, style) {
    override fun createFieldCheckboxOffStateDrawable(
        context: Context,
        color: Int,
        size: Int
    ): GradientDrawable {
        val sd = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(context, style.shape)
            setStroke(
                context.resources.getDimensionPixelSize(R.dimen.gb_ui_checkbox_border_size_off),
                color
            )
            setColor(Color.TRANSPARENT)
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
        // The marker resource must be a bitmap drawable, otherwise this cast throws.
        val bitmap = (drawable as BitmapDrawable).bitmap
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true)
        // With no density the scaled bitmap is drawn at its pixel size, so the box stays size by
        // size pixels on any screen.
        resizedBitmap.density = Bitmap.DENSITY_NONE
        val transparent =
            Bitmap.createBitmap(
                resizedBitmap.width, resizedBitmap.height,
                resizedBitmap.config
            )
        val backgroundCanvas = Canvas(transparent)
        backgroundCanvas.drawColor(Color.TRANSPARENT)
        val filterPaint = Paint()
        // Multiplies each colour channel of the marker by the matching channel of color, so a
        // white marker takes on the selected colour while alpha, and so transparent pixels, stay
        // unchanged.
        val filter = LightingColorFilter(color, 1)
        filterPaint.colorFilter = filter

        backgroundCanvas.drawBitmap(resizedBitmap, Matrix(), filterPaint)

        // The same radius is passed to the bitmap helper, along with the on-state border size and
        // the tint colour, and is then set again on the resulting drawable.
        val radius = GBUICheckBoxFieldUtils.getRadiusForShape(context, style.shape)
        val roundedBitmap = RoundedBitmapDrawableFactory.create(
            context.resources,
            GBUICheckBoxFieldUtils.getRoundedCornerBitmap(
                transparent,
                radius,
                true,
                context.resources.getDimensionPixelSize(R.dimen.gb_ui_checkbox_border_size_on),
                color
            )
        )

        roundedBitmap.cornerRadius = radius
        return roundedBitmap
    }

    override fun getDefaultUnselectedColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.checkbox_unselected_color_outlined)
    }
}
