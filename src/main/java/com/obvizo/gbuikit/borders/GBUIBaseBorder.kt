package com.obvizo.gbuikit.borders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

/**
 * Base of every GBUIKit border: a rectangle [GradientDrawable] with a transparent fill, so only its
 * stroke is drawn. The stroke width and colour last given are kept in [strokeWidth] and
 * [strokeColor], so subclasses drawing over the border (see [GBUICroppedBorder]) know its size.
 *
 * @param strokeWidth The width of the border, in pixels.
 */
abstract class GBUIBaseBorder(strokeWidth: Float) : GradientDrawable() {

    /**
     * The stroke width in pixels, updated by every [setStroke] call.
     */
    var strokeWidth: Float = strokeWidth
        private set

    /**
     * The stroke colour, updated by every [setStroke] call. Opaque black until one is given.
     */
    var strokeColor: Int = Color.BLACK
        private set

    init {
        shape = RECTANGLE
        setColor(Color.TRANSPARENT)
        setStroke(strokeWidth.toInt(), strokeColor)
    }

    override fun setStroke(width: Int, color: Int) {
        this.strokeWidth = width.toFloat()
        this.strokeColor = color
        super.setStroke(width, color)
    }

    /**
     * Sets the corner radius in pixels; callers holding an Int radius use this overload.
     */
    fun setCornerRadius(radius: Int) {
        cornerRadius = radius.toFloat()
    }
}
