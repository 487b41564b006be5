package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

/**
 * Customized TextView, with specific properties
 */
open class GBUITextView : AppCompatTextView {

    var mTextHeight = 0

    var mTextWidth = 0

    var mGravity: Int = Gravity.NO_GRAVITY

    /**
     * Get layout's view height
     *
     * @return View's height
     */
    var viewHeight: Int = 0
        private set

    /**
     * Get layout's view width
     *
     * @return View's width
     */
    var viewWidth: Int = 0
        private set

    /**
     * Get layout's view X position
     *
     * @return View's X position
     */
    var viewX: Int = 0
        private set

    /**
     * Get layout's view Y position
     *
     * @return View's Y position
     */
    var viewY: Int = 0
        private set

    /**
     * Get layout's view text size
     *
     * @return view's text size
     */
    var viewTextSize: Float = 0f

    /**
     * Gradient applied to the text
     */
    var mGradient: GBUIGradient? = null


    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context) : this(context, null) {
    }

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.textViewStyle) {
    }

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // textSize is in pixels; it is stored as sp so viewTextSize uses the same unit as
        // setTextSize(COMPLEX_UNIT_SP, ...).
        this.viewTextSize = GBUiUtils.convertPxToSp(getContext(), textSize.toInt())
    }


    fun animTextSize(size : Float) {
        // Calls super directly, skipping the override below, so viewTextSize keeps its previous
        // value while the size is animated.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /**
     * Method used to calculate text width and height
     *
     * @return Rect Containing width and height
     */
    fun calculateTextSize(): Rect {

        // Init values
        val rect = Rect()

        // Measures the whole text as one run, so line wrapping is not reflected in the bounds.
        val paint = this.paint

        // Get sizes
        paint.getTextBounds(this.text.toString(), 0, this.text.length, rect)

        // Return the calculated text rect
        return rect
    }

    /**
     * Get text horizontal padding according to text alignment and layout's x position
     *
     * @param start Define if we want start or end text padding
     *
     * @return Width padding in pixels
     */
    fun getTextPaddingX(start: Boolean): Int {
        // A WRAP_CONTENT width always yields 0 padding on both sides.
        if (layoutParams.width != android.view.ViewGroup.LayoutParams.WRAP_CONTENT) {
            val padding: Int
            if (mGravity == Gravity.CENTER || mGravity == Gravity.CENTER_HORIZONTAL || textAlignment == View.TEXT_ALIGNMENT_CENTER) {
                // Centered text splits the difference, e.g. measuredWidth 300 and mTextWidth 200
                // give 50.
                padding = measuredWidth / 2 - mTextWidth / 2

            } else if (mGravity == Gravity.RIGHT || textAlignment == View.TEXT_ALIGNMENT_VIEW_END || textAlignment == View.TEXT_ALIGNMENT_TEXT_END) {
                // End-aligned text puts the whole difference on the start side and none on the end
                // side.
                if (start) {
                    padding = measuredWidth - mTextWidth
                } else {
                    padding = 0
                }
            } else {
                // Any other gravity or alignment is treated as start-aligned.
                if (start) {
                    padding = 0
                } else {
                    padding = measuredWidth - mTextWidth
                }
            }
            return padding
        }
        return 0
    }


    /**
     * Called when the layout of the view has been changed
     *
     * @param changed Indicate if layout of view's children have changed
     * @param left    Indicate view's X position
     * @param top     Indicate view's Y position
     * @param right   Indicate view's right position
     * @param bottom  Indicate view's bottom position
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Cache the view's width and height.
        this.viewWidth = getWidth()
        this.viewHeight = height

        // Get view's X position
        this.viewX = left

        // Get view's Y position
        this.viewY = top
    }

    /**
     * Called when the size of the view has been changed
     *
     * @param w    New width
     * @param h    New height
     * @param oldw Old width
     * @param oldh Old height
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val rect = calculateTextSize()

        // Cache view's width
        this.mTextWidth = rect.width()

        // Cache view's height
        this.mTextHeight = rect.height()

        // Init text animator
        if (mGradient != null) {
            // The shader is only built here, so a gradient set after sizing applies at the next
            // size change. It spans from the start padding to w minus the end padding, over the
            // full height.
            paint.shader = mGradient!!.getLinearGradientForCoordinates(getTextPaddingX(true).toFloat(), 0f, (w - getTextPaddingX(false)).toFloat(), h.toFloat())
        }
    }

    /**
     * Define custom text font as a @GBUIFont
     *
     * @param font Font to apply
     */
    fun setFont(font: GBUIFont) {
        typeface = font.typeface

        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)

        // A selectedColor of 0 means no selected color, so a single plain color is used.
        if (font.selectedColor != 0) {
            // Rows pair with textColors by index, and ColorStateList uses the first row whose
            // states match.
            val colorStates = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_checked)
            )

            val textColors = intArrayOf(
                font.selectedColor,
                font.selectedColor,
                font.color.toInt(),
                font.color.toInt(),
                font.color.toInt()
            )

            val myColorStateList = ColorStateList(colorStates, textColors)
            setTextColor(myColorStateList)
        } else {
            this.setTextColor(font.color.toInt())
        }
    }

    /**
     * Define custom text color gradient
     *
     * @param gradient @GBUIGradient value for this TextView
     */
    fun setGradient(gradient: GBUIGradient) {
        this.mGradient = gradient
    }

    /**
     * mGravity keeps the exact value passed, and getTextPaddingX compares it by equality, so
     * combined flags don't match its CENTER or RIGHT checks.
     */
    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        this.mGravity = gravity
    }

    /**
     * Method used to set max lines available according to current text
     */
    fun setMaxLinesAvailable() {
        // The listener removes itself on the first pre-draw where measuredHeight is positive.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                // Adjust max lines
                if (measuredHeight > 0) {
                    if (lineHeight * layout.lineCount > measuredHeight) {

                        // Update max lines
                        var maxLines = measuredHeight / lineHeight

                        // At least one line is kept when the view is shorter than one line.
                        if (maxLines == 0) {
                            maxLines = 1
                        }

                        // The limit is only ever lowered here, never raised.
                        if (getMaxLines() > maxLines) {
                            setMaxLines(maxLines)
                        }
                    }

                    viewTreeObserver.removeOnPreDrawListener(this)
                }

                // Returning false cancels this draw so it is redone with the new limit; while
                // measuredHeight is 0 the listener stays and the draw goes ahead.
                return measuredHeight <= 0
            }
        })
    }

    /**
     * Units other than PX and SP leave viewTextSize unchanged.
     */
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        when (unit) {
            TypedValue.COMPLEX_UNIT_PX -> this.viewTextSize =
                GBUiUtils.convertPxToSp(context, size.toInt())
            TypedValue.COMPLEX_UNIT_SP -> this.viewTextSize = size
        }
    }

    /**
     * Define custom text content in Char Sequence and set max lines available
     *
     * @param text Text to display
     */
    fun setTextWithMaxAvailableLines(text: CharSequence?) {
        setText(text)

        // The text is always set; max lines are only adjusted when Utils.isStringValid accepts it.
        if (text != null && Utils.isStringValid(text.toString())) {
            setMaxLinesAvailable()
        }
    }

    /**
     * Define custom text content in String and set max lines available
     *
     * @param text Text to display
     */
    fun setTextWithMaxAvailableLines(text: String?) {
        setText(text)

        if (Utils.isStringValid(text)) {
            setMaxLinesAvailable()
        }
    }
}
