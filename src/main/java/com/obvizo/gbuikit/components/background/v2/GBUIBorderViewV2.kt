/*
 * Wraps a single child in a stroked drawable set as the view's background, with a stored
 * GBUIBorderStyleV2 giving the stroke's size in dp and its color. initBorderByType builds the
 * drawable from a GBUIShape. The setBorder overloads take a GBUIBaseBorder and also pad the view
 * by the stroke width. The other setters update the stored style, but they restroke or reshape
 * only a background that is already a GBUIBaseBorder, so a set or init call should come first.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.borders.GBUICustomBorder
import com.obvizo.gbuikit.borders.GBUIRoundBorder
import com.obvizo.gbuikit.borders.GBUISquareBorder
import com.obvizo.gbuikit.borders.GBUISquareRoundedBorder
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIBorderViewV2 : GBUISingleChildView {

    /**
     * Starts as a default style from the constructor, and any init or set call may replace it,
     * including with null.
     */
    private var borderStyle: GBUIBorderStyleV2? = null

    constructor(context: Context)
            : this(context, null)

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so every instance gets the default style and a
     * software layer.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        borderStyle = GBUIBorderStyleV2()
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun getBorderStyle() = borderStyle

    /**
     * Picks the drawable class by shape type. CUSTOM converts its radius from dp to pixels, and
     * the stroke size is converted the same way. Unlike setBorder, this leaves padding unchanged.
     */
    fun initBorderByType(shape: GBUIShape, borderStyle: GBUIBorderStyleV2?) {

        this.borderStyle = borderStyle
        var border: GradientDrawable? = null

        if (borderStyle != null) {

            border = when (shape.shapeType) {
                GBUIShape.ShapeType.SHARP -> {
                    GBUISquareBorder()
                }
                GBUIShape.ShapeType.ROUNDED -> {
                    GBUISquareRoundedBorder(context)
                }
                GBUIShape.ShapeType.ROUND -> {
                    GBUIRoundBorder(context)
                }
                GBUIShape.ShapeType.CUSTOM -> {
                    GBUICustomBorder(GBUiUtils.convertDpToPixel(shape.customRadius, context).toFloat())
                }
                else -> { null }
            }
            border!!.setStroke(GBUiUtils.convertDpToPixel(borderStyle.size, context), borderStyle.color.toInt())
        }

        // With a null style the background is cleared.
        background = border
    }

    /**
     * Reuses the stored style, so the current stroke settings carry over to the new drawable.
     */
    fun setBorder(border: GBUIBaseBorder) {
        setBorder(border, borderStyle)
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyleV2?) {
        this.borderStyle = borderStyle
        var borderSize = 0
        if (this.borderStyle != null) {
            setBackground(border)
            borderSize = GBUiUtils.convertDpToPixel(this.borderStyle!!.size, context)
            border.setStroke(borderSize, this.borderStyle!!.color.toInt())
        } else {
            setBackground(null)
        }
        // Padding equals the stroke width in pixels, or 0 with no style, which keeps the child
        // clear of the stroke.
        setPadding(borderSize, borderSize, borderSize, borderSize)
    }

    /**
     * Does nothing when no style is stored. Otherwise it stores the color and restrokes at the
     * stored width.
     */
    fun setBorderColor(color: GBUIColor) {

        borderStyle?.let {

            if (borderStyle != null) {
                borderStyle!!.color = color
            }

            if ((background != null) && (background is GBUIBaseBorder)) {
                
                (background as GBUIBaseBorder).setStroke(
                    GBUiUtils.convertDpToPixel(borderStyle!!.size!!, context),
                    color.toInt()
                )
            }
        }
    }

    /**
     * The radius is applied as given, with no dp conversion.
     */
    fun setBorderRadius(radius: Int) {
        if ((background != null) && (background is GBUIBaseBorder)) {
            (background as GBUIBaseBorder).cornerRadius = radius.toFloat()
        }
    }

    /**
     * The style is stored even when the background can't be restroked. Padding is not recomputed.
     */
    fun setBorderStyle(borderStyle: GBUIBorderStyleV2) {
        this.borderStyle = borderStyle

        if ((background != null) && (background is GBUIBaseBorder)) {

            (background as GBUIBaseBorder).setStroke(GBUiUtils.convertDpToPixel(borderStyle.size!!, context),
                    borderStyle.color!!.toInt())
        }
    }

    /**
     * Ignored when the width is zero or less, or when no style is stored. The new dp width is
     * stored regardless of the background type, but padding follows only for a GBUIBaseBorder.
     */
    fun setBorderWidth(width: Int) {

        if (width > 0 && borderStyle != null) {

            if (borderStyle != null)
                borderStyle!!.size = width

            if (background != null && (background is GBUIBaseBorder)) {
                val widthPx = GBUiUtils.convertDpToPixel(width, context)
                (background as GBUIBaseBorder).setStroke(widthPx, borderStyle?.color?.toInt()!!)
                setPadding(widthPx, widthPx, widthPx, widthPx)
            }
        }
    }

}
