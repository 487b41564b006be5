/*
 * Applies a GBUIButtonFieldStyle to a GBUIButton's child views: the background and pressed
 * feedback, border, external shadow, title font, leading icon, size-based paddings and icon sizes,
 * item alignment, and the button's own margins. initStyle runs the whole sequence once. The public
 * update methods can be called later to redo one part, and most of them take the current
 * fieldStyle values as their defaults. Shape, background, border and shadow are linked:
 * updateButtonShape builds one shape and passes it to the other three, and the shadow step ends by
 * recomputing the margins. Per-size measures come from small dp tables that are converted to
 * pixels when applied.
 */
package com.obvizo.gbuikit.components.button.viewstyle

import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import com.obvizo.gbuikit.components.button.GBUIButton
import com.obvizo.gbuikit.components.button.data.ButtonSize
import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.utils.GBUIButtonV2Utils
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * GbUi button style
 */
class GBUIButtonViewStyle(
    view: GBUIButton,
    private var fieldStyle: GBUIButtonFieldStyle,
) : GBUIBaseStyle<GBUIButton>(view) {

    /**
     * Initialize the style
     */
    override fun initStyle() {
        // Stores the raw dp value from the same table that updateFieldDimension uses, e.g. 28 for
        // MEDIUM. A size missing from the table stores 0.
        fieldStyle.size.innerHPadding = getInnerHPaddings()[fieldStyle.size.buttonSize] ?: 0
        updateFont()
        // Runs before updateFieldDimension and updateFieldAlignment. Through updateExternalShadow
        // it also recomputes margins, and that step reads fieldStyle.fieldAlignment directly.
        updateButtonShape()
        updateIcon(fieldStyle.icon)
        updateFieldDimension()
        updateFieldAlignment(fieldStyle.fieldAlignment)
        // The normal styles are already applied above, so the disabled overrides only need to be
        // layered on when the view starts out disabled.
        if (!(view as GBUIButton).isEnabled) {
            disabledStyle(view.isEnabled)
        }
    }

    /**
     * Disable style update
     */
    fun disabledStyle(
        enabled: Boolean,
    ) {
        // Background and border are redrawn with the default fieldStyle.shape. A ROUND shape
        // therefore gets the height-based radius only if updateButtonShape has already converted
        // that same object.
        if (!enabled) {
            // A disabled state that leaves background, border or titleFont null falls back to the
            // normal one.
            updateBackgroundView(fieldStyle.disableState.background ?: fieldStyle.backgroundStyle)
            updateBorderView(fieldStyle.disableState.border ?: fieldStyle.borderStyle)
            updateFont(fieldStyle.disableState.titleFont ?: fieldStyle.titleFont)
        } else {
            updateBackgroundView(fieldStyle.backgroundStyle)
            updateBorderView(fieldStyle.borderStyle)
            updateFont(fieldStyle.titleFont)
        }
    }

    /**
     * Initialize the layout
     */
    override fun initLayout() {}

    /**
     * Update button Background
     * @param background background object
     * @param shape shape
     */
    fun updateBackgroundView(
        background: GBUIBackgroundV2? = fieldStyle.backgroundStyle,
        shape: GBUIShape? = fieldStyle.shape,
    ) {
        val newBackground = background ?: GBUIBackgroundV2(color = GBUIColor(0))
        val newShape = shape ?: GBUIShape()
        // With a valid image, the background view gets no pressed color, and a pressed-state
        // drawable built from fieldStyle goes on the click effect view instead. Otherwise the
        // pressed color is handed to the background view together with the background and shape.
        // In both branches the pressed values come from fieldStyle, not from the background
        // argument.
        if (newBackground.image?.isValid() == true) {
            (view as GBUIButton).buttonBorderBackgroundView.setBackground(newBackground, newShape)
            (view as GBUIButton).buttonClickEffectView.setBackground(
                GBUIButtonV2Utils
                    .createPressedStateDrawable(
                    view.context, fieldStyle
                    )
            )
        } else {
            (view as GBUIButton).buttonBorderBackgroundView.setBackground(
                newBackground,
                newShape,
                GBUIButtonV2Utils.createPressedStateColor(fieldStyle),
            )
        }
    }

    /**
     * Update button border
     * @param border border
     * @param shape shape
     */
    fun updateBorderView(
        border: GBUIBorderStyleV2? = fieldStyle.borderStyle,
        shape: GBUIShape? = fieldStyle.shape,
    ) {
        (view as GBUIButton).buttonBorderBackgroundView.initBorderByType(shape ?: GBUIShape(), border)
    }

    /**
     * Update button shape, background, border & shadow
     * @param shape shape
     * @param background background
     * @param border border
     * @param shadow shadow
     */
    fun updateButtonShape(
        shape: GBUIShape? = this.fieldStyle.shape,
        background: GBUIBackgroundV2? = this.fieldStyle.backgroundStyle,
        border: GBUIBorderStyleV2? = this.fieldStyle.borderStyle,
        shadow: GBUIShadow? = this.fieldStyle.shadow,
    ) {
        // Background, border and shadow below all get newShape. Mutating it also changes
        // fieldStyle.shape when that object was passed.
        val newShape = shape ?: GBUIShape()
        // ROUND becomes a CUSTOM radius equal to the current size's button height; e.g. a height
        // of 40 gives customRadius 40.
        if (newShape.shapeType == GBUIShape.ShapeType.ROUND) {
            newShape.shapeType = GBUIShape.ShapeType.CUSTOM
            newShape.customRadius = fieldStyle.size.buttonSize.height
        }
        updateBackgroundView(background, newShape)
        updateBorderView(border, newShape)
        updateExternalShadow(shadow, newShape, border)
    }

    /**
     * Update button shadow
     * @param shadow shadow
     * @param newShape shape
     * @param border border
     */
    fun updateExternalShadow(
        shadow: GBUIShadow?,
        newShape: GBUIShape,
        border: GBUIBorderStyleV2?,
    ) {
        // The border size is in dp and is converted to pixels for the shadow. No border, or a
        // border without a size, yields 0.
        val borderSize = border?.size?.let {
            GBUiUtils.convertDpToPixel(it, view.context)
        } ?: 0
        (view as GBUIButton).buttonExternalShadow.setShadow(shadow, newShape, borderSize)
        // The shadow can change its margins, so the button's layout margins are recomputed right
        // after it is set.
        updateViewMargins()
    }

    /**
     * Update button field alignment
     * @param newFieldAlignment field alignment
     */
    fun updateFieldAlignment(newFieldAlignment: GBUIButtonFieldStyle.FieldAlignment) {
        // RIGHT flips the item layout to right-to-left, which reverses the order of its children.
        // The title keeps TEXT_ALIGNMENT_VIEW_START, which then resolves to the right edge. Any
        // other alignment leaves both properties unchanged.
        when (newFieldAlignment) {
            GBUIButtonFieldStyle.FieldAlignment.LEFT -> {
                (view as GBUIButton).buttonItemsLayout.layoutDirection = View.LAYOUT_DIRECTION_LTR
                (view as GBUIButton).buttonTitleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
            GBUIButtonFieldStyle.FieldAlignment.RIGHT -> {
                (view as GBUIButton).buttonItemsLayout.layoutDirection = View.LAYOUT_DIRECTION_RTL
                (view as GBUIButton).buttonTitleTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            }
            else -> {}
        }
    }

    /**
     * Get inner horizontal paddings
     */
    private fun getInnerHPaddings() : HashMap<ButtonSize, Int> {
        // Values are dp keyed by ButtonSize, and a new map is built on every call. A size absent
        // from the map yields null, which callers treat as skip or 0.
        return hashMapOf(
            ButtonSize.SMALL to 24,
            ButtonSize.MEDIUM to 28,
            ButtonSize.LARGE to 32
        )
    }

    /**
     * Padding in dp, applied to all four sides of the progress bar.
     */
    private fun getProgressBarPaddings() : HashMap<ButtonSize, Int> {
        return hashMapOf(
            ButtonSize.SMALL to 5,
            ButtonSize.MEDIUM to 7,
            ButtonSize.LARGE to 9
        )
    }
    /**
     * Icon edge length in dp, used as both the width and the height of each icon.
     */
    private fun getIconWidthHeight() : HashMap<ButtonSize, Int> {
        return hashMapOf(
            ButtonSize.SMALL to 18,
            ButtonSize.MEDIUM to 22,
            ButtonSize.LARGE to 24
        )
    }

    /**
     * Update button size dimension
     * @param dimension size dimension
     */
    fun updateFieldDimension(dimension: GBUIButtonDimension? = fieldStyle.size) {
        // A null dimension falls back to a default GBUIButtonDimension, whose buttonSize then
        // picks the table rows. For MEDIUM this gives 28dp horizontal padding, 7dp progress
        // padding and 22dp icons.
        val newDimension = dimension ?: GBUIButtonDimension()
        val innerPadding = getInnerHPaddings()[newDimension.buttonSize]
        // Only the left and right padding change; top and bottom keep the layout's current values.
        if (innerPadding != null) {
            val innerPaddingPixels = GBUiUtils.convertDpToPixel(innerPadding, view.context)
            (view as GBUIButton).buttonItemsLayout.setPadding(
                innerPaddingPixels,
                (view as GBUIButton).buttonItemsLayout.paddingTop,
                innerPaddingPixels,
                (view as GBUIButton).buttonItemsLayout.paddingBottom
            )
        }

        val progressPadding = getProgressBarPaddings()[newDimension.buttonSize]
        if (progressPadding != null) {
            val progressPaddingValue = GBUiUtils.convertDpToPixel(progressPadding, view.context)
            (view as GBUIButton).progressBarView.setPadding(
                progressPaddingValue,
                progressPaddingValue,
                progressPaddingValue,
                progressPaddingValue
            )
        }

        val iconMeasure = getIconWidthHeight()[newDimension.buttonSize]
        if (iconMeasure != null) {
            // Both icons get the same size, whichever one is shown. The values are written into
            // the existing layout params objects, as is the item layout's height below.
            val iconMeasureValue = GBUiUtils.convertDpToPixel(iconMeasure, view.context)

            (view as GBUIButton).leftIcon.layoutParams.height = iconMeasureValue
            (view as GBUIButton).leftIcon.layoutParams.width = iconMeasureValue
            (view as GBUIButton).rightIcon.layoutParams.height = iconMeasureValue
            (view as GBUIButton).rightIcon.layoutParams.width = iconMeasureValue
        }

        (view as GBUIButton).buttonItemsLayout.layoutParams.height =
            GBUiUtils.convertDpToPixel(newDimension.buttonSize.height, view.context)
    }

    /**
     * Update button Title Font
     * @param font
     */
    fun updateFont(font: GBUIFont? = fieldStyle.titleFont) {
        // A null font is replaced by a default GBUIFont, so the title always receives a font.
        val newFont = font ?: GBUIFont()
        (view as GBUIButton).buttonTitleTextView.setFont(newFont)
    }

    /**
     * Update leading Accessory
     * @param icon
     */
    fun updateIcon(icon: GBUIIcon?) {
        (view as GBUIButton).setLeftIcon(icon)
    }

    /**
     * Compute and apply the new view margins
     */
    fun updateViewMargins() {
        // Nothing is adjusted until the button has recorded its original margins. The other
        // original margins are dereferenced with !!, so they must be set whenever
        // originalLeftMargin is.
        if ((view as GBUIButton).originalLeftMargin == null) {
            return
        }
        // The same params object is edited and then set back on the view, which makes the view
        // request a new layout. It must be a MarginLayoutParams, or the casts below throw.
        val layoutParams = (view as GBUIButton).layoutParams
        val startMargin: Int
        val endMargin: Int
        // Only LEFT keeps left and right as recorded; RIGHT and every other alignment swap them.
        // E.g. an original left of 16 and right of 8 with RIGHT gives leftMargin 8 and rightMargin
        // 16.
        if (fieldStyle.fieldAlignment == GBUIButtonFieldStyle.FieldAlignment.LEFT) {
            startMargin = (view as GBUIButton).originalLeftMargin!!
            endMargin = (view as GBUIButton).originalRightMargin!!
        } else {
            startMargin = (view as GBUIButton).originalRightMargin!!
            endMargin = (view as GBUIButton).originalLeftMargin!!
        }
        // With shadow margins, each side's shadow margin is subtracted from its original margin.
        // E.g. an original top of 12 with shadowMarginTop 4 gives topMargin 8.
        if (!(view as GBUIButton).buttonExternalShadow.hasMargins()) {
            (layoutParams as MarginLayoutParams).leftMargin = startMargin
            (layoutParams as MarginLayoutParams).rightMargin = endMargin
            (layoutParams as MarginLayoutParams).bottomMargin = (view as GBUIButton).originalBottomMargin!!
            (layoutParams as MarginLayoutParams).topMargin = (view as GBUIButton).originalTopMargin!!
        } else {
            (layoutParams as MarginLayoutParams).leftMargin =
                startMargin - (view as GBUIButton).buttonExternalShadow.shadowMarginLeft
            (layoutParams as MarginLayoutParams).rightMargin =
                endMargin - (view as GBUIButton).buttonExternalShadow.shadowMarginRight
            (layoutParams as MarginLayoutParams).topMargin =
                (view as GBUIButton).originalTopMargin!!- (view as GBUIButton).buttonExternalShadow.shadowMarginTop
            (layoutParams as MarginLayoutParams).bottomMargin =
                (view as GBUIButton).originalBottomMargin!! - (view as GBUIButton).buttonExternalShadow.shadowMarginBottom
        }
        (view as GBUIButton).layoutParams = layoutParams
    }
}
