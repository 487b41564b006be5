/*
 * Describes a linear gradient by its colors and by start and end points given as fractions of the
 * drawn area. The defaults run left to right across the vertical middle. getLinearGradient scales
 * the fractions by a size, getLinearGradientForCoordinates maps them onto a rectangle, and
 * getShaderFactory wraps the former so ShapeDrawable can rebuild the shader on each resize.
 */
package com.obvizo.gbuikit.styles

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

@Suppress("MagicNumber")
open class GBUIGradient(
    val isEnabled: Boolean = false,
    val colors: IntArray = IntArray(0),
    val startPointX: Float = DEFAULT_START_POINT_X,
    val startPointY: Float = DEFAULT_START_POINT_Y,
    val endPointX: Float = DEFAULT_END_POINT_X,
    val endPointY: Float = DEFAULT_END_POINT_Y
) {

    /**
     * Example: with the defaults on a 200 by 100 area, the line runs from (0, 50) to (200, 50).
     * MIRROR tiling reflects the colors beyond both endpoints.
     */
    open fun getLinearGradient(width: Float, height: Float): LinearGradient {
        val startX = startPointX * width
        val startY = startPointY * height
        val endX = endPointX * width
        val endY = endPointY * height
        return LinearGradient(startX, startY, endX, endY, colors, null, Shader.TileMode.MIRROR)
    }

    /**
     * Only the fractions 0, 0.5 and 1 are mapped exactly. Any other start fraction snaps to left
     * or top, and any other end fraction snaps to right or bottom, so 0.25 acts like 0 for a start
     * point and like 1 for an end point.
     */
    fun getLinearGradientForCoordinates(left: Float, top: Float, right: Float, bottom: Float): LinearGradient {

        val startXValue = when (startPointX) {
            1.0f -> right
            0.5f -> left + (right - left) * startPointX
            else -> left
        }

        val endXValue = when (endPointX) {
            0.0f -> left
            0.5f -> left + (right - left) * endPointX
            else -> right
        }

        val startYValue = when (startPointY) {
            1.0f -> bottom
            0.5f -> top + (bottom - top) * startPointY
            else -> top
        }

        val endYValue = when (endPointY) {
            0.0f -> top
            0.5f -> top + (bottom - top) * endPointY
            else -> bottom
        }

        return LinearGradient(
            startXValue,
            startYValue,
            endXValue,
            endYValue,
            colors,
            null,
            Shader.TileMode.MIRROR
        )
    }

    fun getShaderFactory(): ShapeDrawable.ShaderFactory? {
        return if (isValid()) {
            object : ShapeDrawable.ShaderFactory() {
                override fun resize(width: Int, height: Int): Shader {
                    return getLinearGradient(width.toFloat(), height.toFloat())
                }
            }
        } else {
            null
        }
    }

    /**
     * Requires at least two colors; when this fails, getShaderFactory returns null.
     */
    open fun isValid(): Boolean {
        return colors != null && colors.isNotEmpty() && colors.size > 1
    }

    companion object {
        private const val DEFAULT_START_POINT_X = 0f
        private const val DEFAULT_START_POINT_Y = 0.5f
        private const val DEFAULT_END_POINT_X = 1f
        private const val DEFAULT_END_POINT_Y = 0.5f
    }
}
