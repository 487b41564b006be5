package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

/**
 * Stacks a background view and a border view, both filling this layout, and forwards style calls
 * to them.
 */
open class GBUIBorderBackgroundView : FrameLayout {

    val borderView : GBUIBorderView
    val backgroundView: GBUIBackgroundView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        borderView = GBUIBorderView(context)
        backgroundView = GBUIBackgroundView(context)

        // Both children share one params instance, so both fill this layout.
        val frameLayout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        borderView.layoutParams = frameLayout
        backgroundView.layoutParams = frameLayout

        // Add order sets draw order: the border view is added last so it draws over the
        // background.
        addView(backgroundView)
        addView(borderView)
    }

    /**
     * Applies the background style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param background     Specifies the background style to set.
     */
    fun setBackground(background: GBUIBackground) {
        // Style changes go to the background child only; the border child is untouched.
        backgroundView.setBackground(background)
    }

    /**
     * Specifies the background radius
     *
     * @param radius Specifies the background radius to set.
     */
    fun setBackgroundRadius(radius: Int) {
        // Has an effect only when the current background style is CUSTOM and the radius is
        // positive.
        backgroundView.setBackgroundRadius(radius)
    }

    /**
     * Applies the border style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param border         Specifies the type of the border to set.
     */
    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
    }

    /**
     * Applies the border style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param border         Specifies the type of the border to set.
     * @param borderStyle    Attributes to apply.
     */
    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        borderView.setBorder(border, borderStyle)
    }

    /**
     * Specifies the border color.
     *
     * @param color Specifies the border color to set.
     */
    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    /**
     * Specifies the border radius.
     *
     * @param radius Specifies the border radius to set.
     */
    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    /**
     * Applies the border style passed as parameter.
     *
     * @param borderStyle    Attributes to apply.
     */
    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        borderView.setBorderStyle(borderStyle)
    }

    /**
     * Specifies the border width.
     *
     * @param width Specifies the border width to set.
     */
    fun setBorderWidth(width: Int) {
        // Widths of zero or less are ignored by the border view.
        borderView.setBorderWidth(width)
    }
}
