/*
 * Wraps a single child in a container that reserves margins around it and paints a rounded,
 * shadowed background inside them, so the shadow falls outside the child's bounds. setShadow turns
 * a shadow style and a shape into a corner radius, a paint shadow layer and per-side margins, and
 * the property setters push those values into bgPaint. onMeasure grows or shrinks the child's
 * space by the margins, and layoutChildren offsets the child by them. onDraw fills the rounded
 * rectangle inside the margins with bgPaint, whose shadow layer spreads into the margin ring.
 * Margin changes need a relayout, while color, radius and offset changes only need a redraw.
 */
package com.obvizo.gbuikit.components.shadow.externalshadow

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils.addOpacityOnColor
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel
import java.util.Collections
import kotlin.math.abs

/**
 * ViewGroup class allowing to display a shadow around a child, outside of its border.
 */
open class GBUIExternalShadow @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Used for every child in layoutChildren; START becomes LEFT or RIGHT depending on the layout
     * direction.
     */
    private val DEFAULT_CHILD_GRAVITY = Gravity.TOP or Gravity.START
    private var DEFAULT_COLOR = 0
    /**
     * The CLEAR mode turns pixels under its path transparent, which only leaves a see-through hole
     * when drawing goes to an offscreen layer.
     */
    private val clearPaint = Paint()
    /**
     * Fills the rounded rectangle with backgroundClr and carries the shadow layer set by
     * updatePaintShadow.
     */
    private val bgPaint = Paint()
    /**
     * On API 28 and above, enabling this switches to a hardware layer so the CLEAR drawing erases
     * within that layer; disabling it leaves the layer type unchanged.
     */
    var isClearBackgroundEnabled = false
        set(value) {
            field = value
            if (value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        }
    var cornerRadius = 0.0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Each of the four shadow setters re-applies the whole shadow layer from the current fields,
     * so assigning them one after another calls setShadowLayer once per assignment, followed only
     * by a redraw.
     */
    var shadowColor = DEFAULT_COLOR
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
        }
    var shadowRadius = 0.0f
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
        }
    var shadowDx = 0.0f
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
        }
    var shadowDy = 0.0f
        set(value) {
            field = value
            updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
        }
    /**
     * Margin setters also request layout, because margins change both the measured size and the
     * child's position.
     */
    var shadowMarginLeft = 0
        set(value) {
            field = value
            updatePaintShadow()
        }
    var shadowMarginTop = 0
        set(value) {
            field = value
            updatePaintShadow()
        }
    var shadowMarginRight = 0
        set(value) {
            field = value
            updatePaintShadow()
        }
    var shadowMarginBottom = 0
        set(value) {
            field = value
            updatePaintShadow()
        }
    var backgroundClr = DEFAULT_COLOR
        set(value) {
            field = value
            bgPaint.color = value
            invalidate()
        }
    /**
     * Pixel border width, set only by setShadow; onDraw adds half of it to a non-zero corner
     * radius.
     */
    private var borderSize = 0

    init {

        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.style = Paint.Style.FILL

        bgPaint.color = backgroundClr
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL

        // ViewGroup skips onDraw by default, so without this call the background and shadow would
        // not be painted.
        setWillNotDraw(false)

        // Before Android P, setShadowLayer on shapes is only drawn by software rendering, so the
        // view draws into a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        // Removes any background so that only bgPaint's drawing appears behind the child.
        background = null
    }

    private fun getPaddingBottomWithForeground(): Int {
        return paddingBottom
    }

    fun getPaddingLeftWithForeground(): Int {
        return paddingLeft
    }

    fun getPaddingRightWithForeground(): Int {
        return paddingRight
    }

    private fun getPaddingTopWithForeground(): Int {
        return paddingTop
    }

    /**
     * Largest of the four margins as a float; for example, margins 8, 16, 8, 16 give 16.0.
     */
    private fun getShadowMarginMax() = Collections.max(intArrayOf(shadowMarginLeft, shadowMarginTop, shadowMarginRight, shadowMarginBottom).toCollection(ArrayList<Int>())).toFloat()

    /**
     * Places each non-GONE child at its measured size inside the padding, moved inward by its own
     * margins and the shadow margins. Coordinates are relative to this view, which is why widths
     * come from right - left.
     */
    private fun layoutChildren(left: Int, top: Int, right: Int, bottom: Int, forceLeftGravity: Boolean) {
        val leftPadding = getPaddingLeftWithForeground()
        val rightPadding = getPaddingRightWithForeground()
        val topPadding = getPaddingTopWithForeground()
        val bottomPadding = getPaddingBottomWithForeground()
        val parentLeft = leftPadding
        val parentRight = right - left - rightPadding
        val parentTop = topPadding
        val parentBottom = bottom - top - bottomPadding
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val lp = child.layoutParams as LayoutParams
                val width = child.measuredWidth
                val height = child.measuredHeight
                val gravity = DEFAULT_CHILD_GRAVITY
                val layoutDirection = layoutDirection
                // With TOP|START, the horizontal part resolves to LEFT in left-to-right layouts
                // and to RIGHT in right-to-left ones; the vertical part is always TOP.
                val absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection)
                val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
                val childLeft = when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    Gravity.CENTER_HORIZONTAL -> {
                        (parentRight - parentLeft - width) / 2 +
                                parentLeft + lp.leftMargin - lp.rightMargin + shadowMarginLeft - shadowMarginRight
                    }
                    // In right-to-left layouts the child sits against the right edge: for example,
                    // width 400, no padding, a 384 child and a right margin of 8 give a left of 8.
                    Gravity.RIGHT -> {
                        if (!forceLeftGravity) {
                            parentRight - width - lp.rightMargin - shadowMarginRight
                        } else {
                            // onLayout always passes false, so this branch is not taken from
                            // there.
                            0
                        }
                    }
                    Gravity.LEFT -> {
                        parentLeft + lp.leftMargin + shadowMarginLeft
                    }
                    else -> {
                        parentLeft + lp.leftMargin + shadowMarginLeft
                    }
                }
                val childTop: Int = when (verticalGravity) {
                    Gravity.CENTER_VERTICAL -> {
                        (parentBottom - parentTop - height) / 2 +
                                parentTop + lp.topMargin - lp.bottomMargin + shadowMarginTop - shadowMarginBottom
                    }
                    Gravity.BOTTOM -> {
                        parentBottom - height - lp.bottomMargin - shadowMarginBottom
                    }
                    Gravity.TOP -> {
                        // For example, with no padding or child margin, a top shadow margin of 16
                        // gives a childTop of 16.
                        parentTop + lp.topMargin + shadowMarginTop
                    }
                    else -> {
                        parentTop + lp.topMargin + shadowMarginTop
                    }
                }
                child.layout(childLeft, childTop, childLeft + width, childTop + height)
            }
        }
    }

    /**
     * Margin setters come through here so that a relayout follows the redraw.
     */
    private fun updatePaintShadow() {
        updatePaintShadow(shadowRadius, shadowDx, shadowDy, shadowColor)
        requestLayout()
    }

    /**
     * Installs the shadow on bgPaint; a radius of 0 removes the shadow layer from the paint.
     */
    private fun updatePaintShadow(radius: Float, dx: Float, dy: Float, color: Int) {
        bgPaint.setShadowLayer(radius, dx, dy, color)
        invalidate()
    }

    /**
     * Children with other param types fail this check and are converted by generateLayoutParams
     * when added, which keeps the LayoutParams casts in measure and layout valid.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        return p is LayoutParams
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return if (lp is ViewGroup.MarginLayoutParams) LayoutParams(lp) else LayoutParams(lp)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * Accessibility services see this container as a FrameLayout.
     */
    override fun getAccessibilityClassName(): CharSequence {
        return FrameLayout::class.java.name
    }

    /**
     * True when the four margins add up to a non-zero value.
     */
    fun hasMargins() = shadowMarginLeft + shadowMarginBottom + shadowMarginTop + shadowMarginRight != 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (canvas != null) {
            val width = measuredWidth
            val height = measuredHeight
            // For example, cornerRadius 24 and borderSize 3 give 25, because borderSize / 2 is
            // integer division; a zero radius stays zero, so sharp shapes keep square corners.
            var radius = cornerRadius
            if (cornerRadius > 0) {
                radius = cornerRadius + borderSize / 2
            }
            // The shape is inset by the shadow margins so that the shadow spread by bgPaint's
            // layer lands in the reserved ring; the clipPath after it limits later drawing on this
            // canvas to the rounded shape.
            val path = GBUIShadowShapeUtils.roundedRect(shadowMarginLeft, shadowMarginTop,
                    width - shadowMarginRight, height - shadowMarginBottom, radius)
            canvas.drawPath(path, bgPaint)
            canvas.clipPath(path)
            // When enabled, erases the fill just drawn inside the same shape, leaving the shadow
            // around a transparent area.
            if (isClearBackgroundEnabled) {
                val clearPath = GBUIShadowShapeUtils.roundedRect(shadowMarginLeft, shadowMarginTop, width - shadowMarginRight,
                        height - shadowMarginBottom, radius)
                canvas.drawPath(clearPath, clearPaint)
                canvas.clipPath(clearPath)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutChildren(left, top, right, bottom, false /* no force left gravity */)
    }

    @SuppressLint("WrongConstant")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // This first pass sizes the view from the specs alone (the spec size, or 0 when
        // unspecified), so the match_parent branches below can read measuredWidth and
        // measuredHeight.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec))

        // These are this view's own params from its parent, so the view must have layout params
        // before it is measured.
        val matchWidth = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
        val matchHeigth = layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT

        var matchWidthSpec = widthMeasureSpec
        var matchHeightSpec = heightMeasureSpec
        if (matchWidth) {
            // For example, match_parent inside 400px with left and right margins of 8 gives the
            // child an exact spec of 384px.
            matchWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth - shadowMarginRight - shadowMarginLeft, MeasureSpec.EXACTLY)
        }
        if (matchHeigth) {
            matchHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight - shadowMarginTop - shadowMarginBottom, MeasureSpec.EXACTLY)
        }

        var maxWidth = 0
        var maxHeight = 0
        var childState = 0
        // Only the first child is measured; with no child, the container measures as with a GONE
        // child.
        val child = getChildAt(0)
        if (child != null && child.visibility != View.GONE) {
            measureChildWithMargins(child, matchWidthSpec, 0, matchHeightSpec, 0)
            val lp = child.layoutParams as LayoutParams
            var childWidth = child.measuredWidth
            // For wrap or fixed sizes, the margins are added to the child's size instead; for
            // example, a 100px child with margins of 8 and 8 gives 116.
            childWidth += if (!matchWidth) {
                shadowMarginLeft + shadowMarginRight
            } else {
                0
            }
            maxWidth = maxOf(maxWidth, childWidth + lp.leftMargin + lp.rightMargin)
            var childHeight = child.measuredHeight
            childHeight += if (!matchHeigth) {
                shadowMarginTop + shadowMarginBottom
            } else {
                0
            }
            maxHeight = maxOf(maxHeight, childHeight + lp.topMargin + lp.bottomMargin)
            childState = combineMeasuredStates(childState, child.measuredState)
        }

        maxWidth += paddingLeft + paddingRight
        maxHeight += paddingTop + paddingBottom

        // Check against our minimum height and width
        maxHeight = maxOf(maxHeight, suggestedMinimumHeight)
        maxWidth = maxOf(maxWidth, suggestedMinimumWidth)

        // When not matching, matchWidthSpec and matchHeightSpec still hold the incoming specs, so
        // both branches resolve against the parent's specs.
        setMeasuredDimension(View.resolveSizeAndState(maxWidth, if (!matchWidth) matchWidthSpec else widthMeasureSpec, childState),
                View.resolveSizeAndState(maxHeight, if (!matchHeigth) matchHeightSpec else heightMeasureSpec, childState shl View.MEASURED_HEIGHT_STATE_SHIFT))
    }

    /**
     * Sets the corner radius from the shape and the shadow with its margins.
     * Customized corner radius values must be dp values.
     *
     * @param shadow the shadow to display, or null for no shadow.
     * @param shape the shape giving the corner radius.
     * @param usedBorderSize the border size, in pixels.
     */
    fun setShadow(shadow: GBUIShadow?, shape: GBUIShape, usedBorderSize: Int) {

        // Any other shape type leaves cornerRadius unchanged.
        when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> {
                cornerRadius = 0.0f
            }
            GBUIShape.ShapeType.ROUNDED -> {
                cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            }
            GBUIShape.ShapeType.ROUND -> {
                cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            }
            GBUIShape.ShapeType.CUSTOM -> {
                cornerRadius = shape.customRadius.convertDpToPixel(context)
            }
            else -> {

            }
        }

        borderSize = usedBorderSize

        if (shadow != null && shadow.enabled && shadow.position == GBUIShadow.ShadowPosition.EXTERNAL) { //Opacity 1 is replaced by 0.99
            shadowColor = (shadow.color).addOpacityOnColor((if (shadow.opacity == 1.0f) 0.99f else shadow.opacity)).toInt()
            // If the offset is null, !! throws a NullPointerException, so an external shadow needs
            // an offset.
            shadowDy = (shadow.offset?.y!!).convertDpToPixel(context)
            shadowDx = (shadow.offset?.x!!).convertDpToPixel(context)
            shadowRadius = (shadow.blur).convertDpToPixel(context)
            // For example, a blur of 4dp and a y offset of 2dp at density 2 give a radius of 8 and
            // a dy of 4, so the left and right margins are 8 and the top and bottom margins are 8
            // + 4 + 4 = 16. Both vertical sides reserve the full offset, whatever its sign.
            val left = shadowRadius.toInt()
            val top = shadowRadius.toInt() + abs(shadowDy).toInt() + (shadowRadius / 2.0f).toInt()
            val right = shadowRadius.toInt()
            val bottom = shadowRadius.toInt() + abs(shadowDy).toInt() + (shadowRadius / 2.0f).toInt()
            setShadowMargin(left, top, right, bottom)
        } else { // reset the shadow values to 0
            // Setting shadowRadius to 0 below makes updatePaintShadow clear the paint's shadow
            // layer.
            shadowColor = 0
            shadowRadius = 0f
            shadowDy = 0f
            setShadowMargin(0, 0, 0, 0)
        }

    }

    /**
     * Sets the shadow margins in pixel, around the component.
     *
     * @param left shadow margin on the left side.
     * @param top shadow margin on the top side.
     * @param right shadow margin on the right side.
     * @param bottom shadow margin on the bottom side.
     */
    fun setShadowMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // Each assignment runs its setter, so the shadow layer is re-applied and layout is
        // requested once per side.
        this.shadowMarginLeft = left
        this.shadowMarginTop = top
        this.shadowMarginRight = right
        this.shadowMarginBottom = bottom

        this.requestLayout()
        this.invalidate()
    }

    /**
     * Per-child layout information associated with [GBUIExternalShadow].
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {

        /**
         * Used when inflating from XML; reads the layout size and margin attributes.
         */
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
    }

}
