package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIBorderView : GBUISingleChildView {

    /**
     * This default instance is changed in place by the color, radius and width setters until
     * another style replaces it.
     */
    private var borderStyle: GBUIBorderStyle = GBUIBorderStyle()

    enum class BorderType {
        SQUARE, ROUNDED, SQUAREROUNDED
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A software layer gives the view its own bitmap, so a border drawn with a clearing mode,
        // such as GBUICroppedBorder, leaves transparent pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Applies the border style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param border          Specifies the type of the border to set.
     */
    fun setBorder(border: GBUIBaseBorder) {
        // Keeps the style already held, including changes made by the single-value setters.
        setBorder(border, borderStyle)
    }

    /**
     * Applies the border style passed as parameter.
     * This function acts like the background setter but ensures the usage of the right attributes.
     *
     * @param border         Specifies the type of the border to set.
     * @param borderStyle    Attributes to apply.
     */
    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        // The style is kept by reference, so later setters also change the caller's object.
        this.borderStyle = borderStyle
        borderStyle.color?.let { border.setStroke(borderStyle.borderWidth, it.toInt()) }
        border.setCornerRadius(borderStyle.cornerRadius)
        background = border

        val width = borderStyle.borderWidth
        // Padding equals the border width, so a width of 4 insets the child 4 pixels on every
        // side, inside the stroke.
        setPadding(width, width, width, width)
    }

    /**
     * Specifies the border color.
     * If the background is a GBUIBaseBorder, it redraws the border.
     *
     * @param color Specifies the border color to set.
     */
    fun setBorderColor(color: GBUIColor) {
        borderStyle.color = color
        // The style changes even when the background is not a border, so the color is kept for
        // later calls.
        if (background is GBUIBaseBorder) (background as GBUIBaseBorder).setStroke(borderStyle.borderWidth, color.toInt())
    }

    /**
     * Specifies the border radius.
     * If the background is a GBUIBaseBorder, it redraws the border.
     *
     * @param radius Specifies the border radius to set.
     */
    fun setBorderRadius(radius: Int) {
        borderStyle.cornerRadius = radius
        if (background is GBUIBaseBorder) (background as GBUIBaseBorder).setCornerRadius(radius)
    }

    /**
     * Applies the border style passed as parameter.
     * If the background is a GBUIBaseBorder, it redraws the border.
     *
     * @param borderStyle    Attributes to apply.
     */
    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        this.borderStyle = borderStyle
        val background = background
        if (background is GBUIBaseBorder) {
            val border = background as GBUIBaseBorder
            // The style's color must be non-null here, or this throws.
            border.setStroke(borderStyle.borderWidth, borderStyle.color!!.toInt())
            border.setCornerRadius(borderStyle.cornerRadius)
        }
    }

    /**
     * Specifies the border width.
     * If the background is a GBUIBaseBorder, it redraws the border and updates the padding.
     *
     * @param width Specifies the border width to set.
     */
    fun setBorderWidth(width: Int) {
        // Widths of zero or less change nothing, not even the stored style.
        if (width > 0) {
            borderStyle!!.borderWidth = width
            // Padding follows the width only when the background is a border.
            if (background is GBUIBaseBorder) {
                (background as GBUIBaseBorder).setStroke(width, borderStyle.color!!.toInt())
                setPadding(width, width, width, width)
            }
        }
    }
}
