/*
 * Abstract base style that sets up a GBUITextField's child views: it clears their paddings and
 * minimum heights, fills in default fonts and inner paddings for the field size, and applies
 * shape, background, border, shadow, alignment and fonts. Subclasses supply the vertical paddings,
 * the error animation and onFieldDimensionUpdate, which updateFieldDimension and updateFont call
 * after their own work. updateFieldShape builds one shape and passes it to the background, border
 * and shadow steps. updateShadow then recomputes margins, so the shadow's space is taken out of
 * the view's original margins. fieldStyle.errorColor replaces border and font colors only while
 * view.isError() is true.
 */
package com.obvizo.gbuikit.components.textfield.styles

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.utils.GBUITextFieldUtils
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * fieldStyle is shared, mutable state: initStyle and applyDefaultFonts write into it, and the
 * update methods read alignment, fonts and dimension from it rather than from their arguments.
 */
abstract class GBUITextFieldStyle(
    view: GBUITextField,
    internal val fieldStyle: GBUIFieldStyle
) : GBUIBaseStyle<GBUITextField>(view) {

    abstract fun applyErrorAnimation()

    /**
     * Keyed by field size; initStyle stores 0 for a size with no entry.
     */
    abstract val innerVPaddings: HashMap<FieldSize, Int>

    /**
     * Only fonts that are still null get a default, so a font set earlier, even for another size,
     * is kept.
     */
    fun applyDefaultFonts(fieldSize: FieldSize = fieldStyle.fieldDimension.fieldSize) {
        if (fieldStyle.titleFont == null) fieldStyle.titleFont = GBUITextFieldUtils.getTitleDefaultFont(fieldSize)
        if (fieldStyle.font == null) fieldStyle.font = GBUITextFieldUtils.getPlaceholderDefaultFont(fieldSize)
        if (fieldStyle.helperFont == null) fieldStyle.helperFont = GBUITextFieldUtils.getHelperDefaultFont(fieldSize)
    }

    /**
     * Default set of four states in this order; subclasses may return a different list.
     */
    open fun getStates(): List<GBUITextFieldState> {
        return arrayListOf(
            GBUITextFieldState.Inactive(view),
            GBUITextFieldState.Focus(view),
            GBUITextFieldState.Complete(view),
            GBUITextFieldState.Disabled(view)
        )
    }

    /**
     * Values are in dp, 16 for every size. updateFieldDimension and updateViewMargins convert them
     * to pixels, but initStyle stores the raw dp value in innerHPadding.
     */
    open fun getInnerHPaddings(): HashMap<FieldSize, Int> {
        return hashMapOf(
            FieldSize.SMALL to 16,
            FieldSize.MEDIUM to 16,
            FieldSize.LARGE to 16
        )
    }

    override fun initStyle() {
        // Minimum heights are zeroed so the children size to their content and to the paddings set
        // later.
        view.simpleEditText.gravity = Gravity.TOP
        view.simpleEditText.minHeight = 0
        view.simpleEditText.minimumHeight = 0
        view.baseEditText.minimumHeight = 0
        view.editText.minimumHeight = 0
        view.animatedHint.gravity = Gravity.TOP
        view.animatedHint.minHeight = 0
        view.animatedHint.minimumHeight = 0

        // Paddings start from zero; updateFieldDimension later sets only the horizontal padding of
        // editText and keeps these zero top and bottom values.
        view.simpleEditText.setPadding(0, 0, 0, 0)
        view.hintView.setPadding(0, 0, 0, 0)
        view.animatedHint.setPadding(0, 0, 0, 0)
        view.baseEditText.setPadding(0, 0, 0, 0)
        view.editText.setPadding(0, 0, 0, 0)

        // Store the padding for the current size in the dimension before updateFieldDimension and
        // onFieldDimensionUpdate read it.
        fieldStyle.fieldDimension.innerHPadding = getInnerHPaddings()[fieldStyle.fieldDimension.fieldSize] ?: 0
        fieldStyle.fieldDimension.innerVPadding = innerVPaddings[fieldStyle.fieldDimension.fieldSize] ?: 0

        // Dimension first, so default fonts exist, then alignment, which also reapplies both
        // icons; the hint's visibility is set last.
        updateFieldDimension(fieldStyle.fieldDimension)
        updateFieldAlignment(fieldStyle.fieldAlignment)

        requestHintUpdate()
    }

    override fun initLayout() {
        // Both indicators are squares of this dimension, with a 12 dp gap on their inner side:
        // marginEnd for the left one, marginStart for the right one.
        val indicatorSize = view.resources.getDimensionPixelSize(R.dimen.gb_tf_indicator_size)
        val leftMarginSize = GBUiUtils.convertDpToPixel(12, view.context)
        (view.leftIndicator.layoutParams as RelativeLayout.LayoutParams).apply {
            width = indicatorSize
            height = indicatorSize
            topMargin = 0
            marginStart = 0
            marginEnd = leftMarginSize
        }
        (view.rightIndicator.layoutParams as RelativeLayout.LayoutParams).apply {
            width = indicatorSize
            height = indicatorSize
            topMargin = 0
            marginEnd = 0
            marginStart = leftMarginSize
        }
        view.editText.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        view.baseEditText.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            (this as ViewGroup.MarginLayoutParams).apply {
                marginStart = 0
                marginEnd = 0
            }
        }
        view.simpleEditText.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }


    open fun requestHintUpdate() {
        // INVISIBLE rather than GONE keeps the hint's space in the layout once text is entered.
        view.hintView.visibility = if (view.text.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    fun updateBackgroundStyle(background: GBUIBackgroundV2?, shape: GBUIShape?) {
        // A null background or shape falls back to a default-constructed one.
        view.borderBackgroundView.setBackground(background ?: GBUIBackgroundV2(), shape ?: GBUIShape())
    }

    fun updateFieldShape(
        shape: GBUIShape?,
        background: GBUIBackgroundV2?,
        borderStyle: GBUIBorderStyleV2?,
        shadow: GBUIShadow?
    ) {
        // A round shape on a one-line field is drawn with the largest possible radius
        val newShape = GBUIShape(shape ?: GBUIShape()).apply {
            if (shapeType == GBUIShape.ShapeType.ROUND && view.hasOneLineDisplay()) {
                shapeType = GBUIShape.ShapeType.CUSTOM
                customRadius = Int.MAX_VALUE
            }
        }

        // The same adjusted shape goes to all three steps, so background, border and shadow follow
        // one outline.
        updateBackgroundStyle(background, newShape)
        updateBorderStyle(borderStyle, newShape)
        updateShadow(shadow, newShape, borderStyle)
    }

    fun updateFieldAlignment(newFieldAlignment: GBUIFieldStyle.FieldAlignment) {
        (view.animatedHint.layoutParams as RelativeLayout.LayoutParams).apply {
            val viewLayoutParams = view.titleOutView.layoutParams as RelativeLayout.LayoutParams
            // LEFT pins the hint and outer title to the parent start, and RIGHT to the end;
            // bottomContainer's layout direction flips so its children swap sides.
            when (newFieldAlignment) {
                GBUIFieldStyle.FieldAlignment.LEFT -> {
                    removeRule(RelativeLayout.ALIGN_PARENT_END)
                    view.titleOutView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    view.simpleEditText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    view.hintView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    view.titleInView.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    view.bottomContainer.layoutDirection = View.LAYOUT_DIRECTION_LTR
                }
                GBUIFieldStyle.FieldAlignment.RIGHT -> {
                    removeRule(RelativeLayout.ALIGN_PARENT_START)
                    view.titleOutView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    view.simpleEditText.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    view.hintView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    view.titleInView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                    view.bottomContainer.layoutDirection = View.LAYOUT_DIRECTION_RTL
                }

                else -> return
            }
        }

        // The icon methods read fieldStyle.fieldAlignment, not newFieldAlignment, so fieldStyle
        // must already hold the new alignment for the icons to land on the right sides.
        updateLeftIcon(fieldStyle.iconLeft)
        updateRightIcon(fieldStyle.iconRight)
    }

    fun updateBorderStyle(borderStyle: GBUIBorderStyleV2?, shape: GBUIShape?) {
        // A null border stays null; otherwise a copy takes the error color while the field is in
        // error.
        val newBorderStyle = borderStyle?.let {
            GBUIBorderStyleV2(it).apply {
                if (view.isError()) {
                    fieldStyle.errorColor?.let { this.color = it }
                }
            }
        }
        view.borderBackgroundView.initBorderByType(shape ?: GBUIShape(), newBorderStyle)
    }

    fun updateShadow(shadow: GBUIShadow?, newShape: GBUIShape, borderStyle: GBUIBorderStyleV2?) {

        // Border width in dp is converted to pixels, or 0 when there is no border or no size, so
        // both shadows are laid out around the border.
        val borderStyleDepth = borderStyle?.size?.let { GBUiUtils.convertDpToPixel(it, view.context) } ?: 0
        (view.externalShadowView).setShadow(shadow, newShape, borderStyleDepth)

        view.borderBackgroundView.setInnerShadow(shadow, newShape, borderStyleDepth)
        // Margins depend on the shadow's margins, so they are recomputed after every shadow
        // change.
        updateViewMargins()
    }

    fun updateFieldDimension(dimension: GBUITextFieldDimension?) {
        // A null dimension falls back to a default one here, but onFieldDimensionUpdate still
        // receives the original argument, which may be null.
        val newDimension = dimension ?: GBUITextFieldDimension()
        applyDefaultFonts(newDimension.fieldSize)

        // Only horizontal padding changes, and only when the size has an entry; the top and bottom
        // paddings are kept.
        getInnerHPaddings()[newDimension.fieldSize]?.let { innerHPadding ->
            val innerPadding = GBUiUtils.convertDpToPixel(innerHPadding, view.context)
            view.editText.setPadding(innerPadding, view.editText.paddingTop, innerPadding, view.editText.paddingBottom)
        }

        onFieldDimensionUpdate(dimension)
    }

    open fun updateTitleFont(font: GBUIFont?): GBUIFont {
        // Copies the given font or uses a default, then sets the error color on it; the result is
        // returned so callers and overrides can reuse it.
        val titleFont = font?.let { GBUIFont(it) } ?: GBUIFont()

        if (view.isError()) {
            fieldStyle.errorColor?.let {
                titleFont.color = it
            }
        }

        view.titleOutView.setFont(titleFont)
        return titleFont
    }

    fun updateFont(font: GBUIFont?) {
        val editFont = font ?: GBUIFont()

        view.editText.setFont(editFont)
        // The hint keeps fieldStyle.font when that is set; otherwise it uses the same font as the
        // input text.
        if (fieldStyle.font != null) {
            view.hintView.setFont(fieldStyle.font!!)
        } else {
            view.hintView.setFont(editFont)
        }

        // Called with the default argument, fieldStyle.fieldDimension, so subclasses can relayout
        // for the new font.
        onFieldDimensionUpdate()
    }

    fun updateHelperFont(font: GBUIFont?) {
        // Helper and character counter share one font, with the error color while the field is in
        // error.
        val fontToUpdate = font?.let { GBUIFont(it) } ?: GBUIFont()

        if (view.isError()) {
            fieldStyle.errorColor?.let {
                fontToUpdate.color = it
            }
        }

        view.helperView.setFont(fontToUpdate)
        view.charCounterView.setFont(fontToUpdate)
    }

    abstract fun onFieldDimensionUpdate(dimension: GBUITextFieldDimension? = fieldStyle.fieldDimension)

    /**
     * With RIGHT alignment the sides are mirrored: the icon meant for the left goes to the right
     * slot, and updateRightIcon does the reverse.
     */
    fun updateLeftIcon(icon: GBUIIcon?) {
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            view.editText.setLeftIcon(icon)
        } else {
            view.editText.setRightIcon(icon)
        }
    }

    fun updateRightIcon(icon: GBUIIcon?) {
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            view.editText.setRightIcon(icon)
        } else {
            view.editText.setLeftIcon(icon)
        }
    }

    /**
     * Returns early if the original left margin was never recorded; the other three originals must
     * then be non-null, or !! throws.
     */
    protected fun updateShadowMargins() {
        val originalLeftMargin = view.originalLeftMargin ?: return
        var leftMargin = 0
        var rightMargin: Int? = null
        val params = view.layoutParams
        // At RIGHT alignment the original left and right margins trade places.
        if (fieldStyle.fieldAlignment == GBUIFieldStyle.FieldAlignment.LEFT) {
            leftMargin = originalLeftMargin
            rightMargin = view.originalRightMargin!!
        } else {
            leftMargin = view.originalRightMargin!!
            rightMargin = view.originalLeftMargin!!
        }
        if (!view.externalShadowView.hasMargins()) {
            (params as ViewGroup.MarginLayoutParams).apply {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
                this.bottomMargin = view.originalBottomMargin!!
                this.topMargin = view.originalTopMargin!!
            }
        } else {
            (params as ViewGroup.MarginLayoutParams).apply {
                // Shadow margins are subtracted so the shadow grows outward without moving the
                // field: an original 20 px left margin with an 8 px shadow margin gives 12 px.
                this.leftMargin = leftMargin - view.externalShadowView.shadowMarginLeft
                this.rightMargin = rightMargin - view.externalShadowView.shadowMarginRight
                this.topMargin = view.originalTopMargin!! - view.externalShadowView.shadowMarginTop
                this.bottomMargin = view.originalBottomMargin!! - view.externalShadowView.shadowMarginBottom
            }
        }
        // Setting the params back makes Android lay the view out again.
        view.layoutParams = params
    }

    open fun updateViewMargins() {
        // Example: 16 dp at density 2 is 32 px; with a 6 px left shadow margin, the title and
        // bottom container get marginStart 38.
        val innerHPadding = getInnerHPaddings()[fieldStyle.fieldDimension.fieldSize]

        val linearLayoutParams = view.bottomContainer.layoutParams as ViewGroup.MarginLayoutParams
        val helperLayoutParams = view.titleOutView.layoutParams as ViewGroup.MarginLayoutParams

        innerHPadding?.let {
            val margin = GBUiUtils.convertDpToPixel(it, view.context)

            helperLayoutParams.apply {
                marginStart = margin + view.externalShadowView.shadowMarginLeft
                marginEnd = margin + view.externalShadowView.shadowMarginRight
            }

            // The outer title moves down by the top shadow margin and the bottom container moves
            // up by the bottom one, so both stay clear of the shadow.
            view.titleOutView.translationY = view.externalShadowView.shadowMarginTop.toFloat()

            linearLayoutParams.apply {
                marginStart = margin + view.externalShadowView.shadowMarginLeft
                marginEnd = margin + view.externalShadowView.shadowMarginRight
            }

            view.bottomContainer.translationY = -view.externalShadowView.shadowMarginBottom.toFloat()
        }

        // Runs even when the size has no padding entry, so the view's own margins are always
        // refreshed.
        updateShadowMargins()
    }


}
