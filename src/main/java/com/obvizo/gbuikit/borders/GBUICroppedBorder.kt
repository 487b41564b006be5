package com.obvizo.gbuikit.borders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * A base [GBUIBaseBorder] drawable used to create a border with a gap on the top border
 * This class focus on creating blank space when drawing the canvas
 *
 * @param strokeWidth The width of the border.
 */
abstract class GBUICroppedBorder(strokeWidth: Float): GBUIBaseBorder(strokeWidth) {

    /**
     * The CLEAR transfer mode set below makes any shape drawn with this paint erase pixels already
     * on the canvas instead of painting over them.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var enableBlank: Boolean = false
    private var startX: Int = 0
    private var length: Int = 0

    init {
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun draw(canvas: Canvas) {
        // The border has to be drawn first so the clearing rectangle has stroke pixels to cut out.
        super.draw(canvas)

        // Nothing is erased while disabled or when length is zero or negative.
        if (enableBlank && length > 0) {
            // Erases a band twice the stroke width tall from the top edge, from startX to startX +
            // length; startX 10 and length 40 clear x 10..50.
            canvas.drawRect(startX.toFloat(), 0f, (startX + length).toFloat(), (strokeWidth*2).toFloat(), paint)
        }
    }

    /**
     * Used to create blank space in the top border
     * @param enableBlank True to enable the blank space. False to disable it
     * @param startX The start point of the blank space on the X axis
     * @param length The length of the blank space
     */
    fun setBlank(enableBlank: Boolean, startX: Int, length: Int) {
        // Only stores the values; the gap appears on the next draw.
        this.enableBlank = enableBlank
        this.startX = startX
        this.length = length
    }
}
