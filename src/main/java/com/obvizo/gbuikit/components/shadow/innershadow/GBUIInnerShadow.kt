/*
 * Draws an inner shadow inside a FrameLayout from a GBUIShadow style and a GBUIShape. setShadow
 * stores the style, shape and border width, and keeps the shadow only if it is enabled and
 * INTERNAL. On each draw, onDraw recomputes the corner radius from the current size. It then
 * builds an outset rounded rect shifted by the shadow offset, clips the canvas to it and strokes
 * it with a wide, optionally blurred paint, so only the inner edge of the stroke shows.
 */
package com.obvizo.gbuikit.components.shadow.innershadow

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.GBUiUtils.addOpacityOnColor
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel
import kotlin.math.abs
import kotlin.math.min

class GBUIInnerShadow @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object

    // Null means no shadow is drawn; setShadow clears it when the style is disabled or not
    // INTERNAL.
    private var gbuiShadow: GBUIShadow? = null
    private var cornerSize = 0f
    private var shape: GBUIShape? = null
    private var borderSize = 0

    // FrameLayout skips onDraw by default; without this the shadow would never be painted.
    init {
        setWillNotDraw(false)
    }

    // Leaves cornerSize unchanged while width or shadow height is not positive. Example: width
    // 100, height 40, a large ROUND dimension and borderSize 2 give min(50, 20) = 20, minus 2 =
    // 18.
    private fun configureShadowShape() {
        if (width > 0 && getShadowHeight() > 0) {
            var cornerSizePX = 0f

            when (shape?.shapeType) {
                GBUIShape.ShapeType.SHARP -> {}
                GBUIShape.ShapeType.ROUNDED -> cornerSizePX = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
                GBUIShape.ShapeType.ROUND -> cornerSizePX = context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
                // Throws NullPointerException if shape or customRadius is null; the radius is
                // given in dp.
                GBUIShape.ShapeType.CUSTOM -> cornerSizePX = GBUiUtils.convertDpToPixel(shape!!.customRadius!!.toFloat(), context).toFloat()
                else -> {}
            }
            val maxPossibleSize = min(width / 2.0f, getShadowHeight() / 2.0f)
            val newRadius = min(maxPossibleSize, cornerSizePX)

            cornerSize = newRadius - borderSize
        }
    }

    // Path.addRoundRect takes an x and y radius for each of the four corners, so the one value is
    // repeated eight times.
    private fun getCornerRadiusForShadow(cornerRadius: Float): FloatArray {
        return floatArrayOf(
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius,
            cornerRadius
        )
    }

    /**
     * Some views report a height of 0; in that case the parent's height is used.
     */
    private fun getShadowHeight(): Int {
        if (height > 0) {
            return height
        } else if (parent != null && (parent as View).height > 0) {
            return (parent as View).height
        }
        // Reached when neither this view nor its parent has a positive height, so the result is
        // not positive.
        return height
    }

    private fun isShadowValid(): Boolean =
        (    gbuiShadow != null
                && gbuiShadow!!.enabled
                && gbuiShadow!!.position == GBUIShadow.ShadowPosition.INTERNAL)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isShadowValid()) {
            configureShadowShape()

            // Absolute pixel offsets size the outset rect and the stroke regardless of shadow
            // direction.
            val abs_shadow_offset_y =
                abs(convertDpToPixel(gbuiShadow!!.offset!!.y!!, context).toFloat());
            val abs_shadow_offset_x =
                abs(convertDpToPixel(gbuiShadow!!.offset!!.x!!, context).toFloat());

            val outerShadowPath =
                Path().apply {
                    val insideW: Int = width
                    val insideH: Int = getShadowHeight()

                    // For example, blur 4, offset y 4px from 2dp, x 0: blur > |y dp| gives 4 +
                    // (2/4)·8 = 8.
                    val shadowPaint =
                        Paint().apply {
                            color = addOpacityOnColor(gbuiShadow!!.color!!, gbuiShadow!!.opacity!!).toInt()
                            // ALWAYS set the stroke width to the MAX possible
                            strokeWidth = (
                                gbuiShadow!!.blur!!
                                    +
                                            (
                                            (if (gbuiShadow!!.blur!!.toFloat() > abs(gbuiShadow!!.offset!!.y!!).toFloat())
                                                (abs(gbuiShadow!!.offset!!.y!!).toFloat() / gbuiShadow!!.blur!!) * (2 * abs_shadow_offset_y)
                                            else
                                                (2 * abs_shadow_offset_y))
                                    )
                                    + 2 * abs_shadow_offset_x
                            )
                            style = Paint.Style.STROKE
                        }

                    // Grows the rect by |x|+|y| on every side. Example: width 100, |x| 0, |y| 4
                    // gives -4 to 104, and the radius is doubled from cornerSize.
                    addRoundRect(
                        -abs_shadow_offset_x - abs_shadow_offset_y,
                        - abs_shadow_offset_y - abs_shadow_offset_x,
                        insideW + abs_shadow_offset_x + abs_shadow_offset_y,
                        insideH + abs_shadow_offset_y + abs_shadow_offset_x,
                        getCornerRadiusForShadow(cornerSize * 2.0f),
                        Path.Direction.CW
                    )

                    // The signed offset moves one side of the outset rect toward the view, so the
                    // stroke reaches inward only there.
                    this.offset(
                        convertDpToPixel(gbuiShadow!!.offset!!.x!!, context).toFloat(),
                        convertDpToPixel(gbuiShadow!!.offset!!.y!!, context).toFloat()
                    )
                    // Clipping to the path's interior hides the outer half of the stroke.
                    canvas!!.clipPath(this)

                    // With blur at zero or below, no mask filter is set and the shadow edge stays
                    // hard; the blur radius is twice the blur value.
                    if (gbuiShadow!!.blur!! > 0)
                        shadowPaint.maskFilter =
                            BlurMaskFilter(2 * gbuiShadow!!.blur!!.toFloat(), BlurMaskFilter.Blur.NORMAL)

                    canvas.drawPath(this, shadowPaint)
                }
        }
    }

    // Pass the shape and border width before the next draw, since configureShadowShape reads them
    // there; a valid shadow also clears the background to transparent.
    fun setShadow(gbuiShadow: GBUIShadow?, shape: GBUIShape, borderSize: Int) {
        this.gbuiShadow = gbuiShadow
        this.shape = shape
        this.borderSize = borderSize

        if (isShadowValid())
            setBackgroundColor(Color.TRANSPARENT)
        else
            this.gbuiShadow = null
    }
}
