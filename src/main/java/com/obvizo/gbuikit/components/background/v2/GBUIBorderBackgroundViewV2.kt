/*
 * Stacks a background view, an inner shadow and a border view, each filling this layout, and keeps
 * the lower two inset so they sit inside the border stroke. Each border-width or background setter
 * forwards to the child and then recomputes the background inset as half the border width.
 * setInnerShadow recomputes the shadow inset as the full border width. setBorderRadius and
 * setBorderColor only forward to the border view.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

open class GBUIBorderBackgroundViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val borderView = GBUIBorderViewV2(context)
    val backgroundView = GBUIBackgroundViewV2(context)
    private val innerShadowView = GBUIInnerShadow(context)

    init {
        // One params instance is shared by all three children at first; the margin methods later
        // give the background and the shadow their own instances.
        val viewLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        borderView.layoutParams = viewLayoutParams
        backgroundView.layoutParams = viewLayoutParams
        innerShadowView.layoutParams = viewLayoutParams

        // Children added later draw on top, so the border covers the shadow and the shadow covers
        // the background.
        addView(backgroundView)
        addView(innerShadowView)
        addView(borderView)
    }

    private fun calculateBackgroundMargins() {
        // Half the border width puts the background edge at the middle of the stroke; for example,
        // a 4 dp border at density 2 gives 8 px and a 4 px margin, and integer division rounds odd
        // pixel widths down (3 px gives 1).
        val marginInPixel = if (borderView.getBorderStyle() != null) {
            GBUiUtils.convertDpToPixel(borderView.getBorderStyle()?.size!!, context) / 2
        } else {
            0
        }

        val backgroundLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            this.marginStart = marginInPixel
            marginEnd = marginInPixel
            bottomMargin = marginInPixel
            topMargin = marginInPixel
        }

        backgroundView.layoutParams = backgroundLayoutParams
    }

    private fun calculateInnerShadowMargins() {
        val marginInPixel = if (borderView.getBorderStyle() != null) {
            // The full border width keeps the shadow entirely inside the stroke.
            GBUiUtils.convertDpToPixel(borderView.getBorderStyle()?.size!!, context)
        } else {
            0
        }

        val shadowLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            this.marginStart = marginInPixel
            marginEnd = marginInPixel
            bottomMargin = marginInPixel
            topMargin = marginInPixel
        }

        innerShadowView.layoutParams = shadowLayoutParams
    }

    fun getInnerShadow(): GBUIInnerShadow = innerShadowView

    fun initBorderByType(shape: GBUIShape, border: GBUIBorderStyleV2?) {
        borderView.initBorderByType(shape, border)
        calculateBackgroundMargins()
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
        calculateBackgroundMargins()
    }

    /**
     * Radius does not change the stroke width, so the margins are left alone.
     */
    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyleV2) {
        borderView.setBorderStyle(borderStyle)
        calculateBackgroundMargins()
    }

    fun setBorderColor(color: GBUIColor) {
        // Color does not affect the insets, so no margins are recomputed.
        borderView.setBorderColor(color)
    }

    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
        calculateBackgroundMargins()
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        backgroundView.setBackground(background, shape)
        // Recomputed here as well because the border style may already be set when the background
        // is first applied.
        calculateBackgroundMargins()
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, value: Int) {
        backgroundView.setBackground(background, shape, value)
        calculateBackgroundMargins()
    }

    fun setInnerShadow(shadow: GBUIShadow?, shape: GBUIShape, value: Int) {
        innerShadowView.setShadow(shadow, shape, value)
        // Shadow margins are only recomputed here, so a later border-width change keeps the old
        // shadow inset until setInnerShadow is called again.
        calculateInnerShadowMargins()
    }

}
