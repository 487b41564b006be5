package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF

import kotlin.math.max
import kotlin.math.min

/**
 * Paths used to draw the external shadow.
 */
object GBUIShadowShapeUtils {

    /**
     * A rectangle from (left, top) to (right, bottom) with all four corners rounded by radius. The
     * radius is capped at half the shorter side, and a negative one gives square corners.
     */
    fun roundedRect(left: Int, top: Int, right: Int, bottom: Int, radius: Float): Path {
        val rect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        val maxRadius = max(0f, min(rect.width(), rect.height()) / 2f)
        val r = min(max(0f, radius), maxRadius)
        return Path().apply {
            addRoundRect(rect, r, r, Path.Direction.CW)
        }
    }
}
