/*
 * Turns a checkbox shape setting into a corner radius in pixels, and clips a bitmap to a rounded
 * rectangle with an optional border. getRoundedCornerBitmap draws three layers onto a new bitmap:
 * an opaque mask, then the source kept only inside that mask, then the stroke behind it.
 */
package com.obvizo.gbuikit.components.checkboxfield.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

internal object GBUICheckBoxFieldUtils {

    /**
     * A null shape or an unlisted type gives 0f, which means square corners. The dimension
     * resources are already in px, while customRadius is treated as dp and converted.
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape?): Float {
        return when (shape?.shapeType) {
            GBUIShape.ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_checkbox_border_corner_radius_rounded)
            GBUIShape.ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_checkbox_border_corner_radius_round)
            GBUIShape.ShapeType.CUSTOM -> GBUiUtils.convertDpToPixel(shape.customRadius.toFloat(), context).toFloat()
            else -> 0f
        }
    }

    /**
     * cornerRadius is in px. The output always has the source bitmap's size.
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap, cornerRadius: Float, setStroke: Boolean, strokeWidth: Int = 0, strokeColor: Int = -1): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        // Opaque mask color; the source bitmap is then drawn into it with SRC_IN
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // SRC_IN keeps source pixels only where the mask is opaque, so the area outside the
        // rounded corners stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        if (setStroke) {
            // DST_OVER paints the stroke only where the clipped image is transparent or
            // translucent. The stroke is centred on the bitmap edge, so with strokeWidth 4 only
            // about 2 px land inside the output.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth.toFloat()
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        }
        return output
    }
}
