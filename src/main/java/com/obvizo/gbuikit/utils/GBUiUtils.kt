package com.obvizo.gbuikit.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Unit conversions, drawables, colours and view helpers shared by the GBUIKit components.
 * Dimensions given in dp are converted with the density of the context passed in.
 */
object GBUiUtils {

    //region UNITS
    /**
     * dp to pixels, rounded to the nearest pixel. A value too large for an Int gives Int.MAX_VALUE.
     */
    fun convertDpToPixel(dp: Int, context: Context): Int {
        return convertDpToPixel(dp.toFloat(), context)
    }

    fun convertDpToPixel(dp: Float, context: Context): Int {
        return dpToPixel(dp, context).roundToInt()
    }

    private fun dpToPixel(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    /**
     * The same conversion as an extension, without rounding: 3.convertDpToPixel(context) is 7.875
     * at density 2.625.
     */
    @JvmName("convertDpToPixelExact")
    fun Int.convertDpToPixel(context: Context): Float {
        return dpToPixel(this.toFloat(), context)
    }

    /**
     * Pixels to sp, with the font scale of the context.
     */
    fun convertPxToSp(context: Context, px: Int): Float {
        return convertPxToSp(context, px.toFloat())
    }

    @Suppress("DEPRECATION")
    fun convertPxToSp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.scaledDensity
    }
    //endregion

    //region SCREEN
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * The full height of the display, system bars included.
     */
    @Suppress("DEPRECATION")
    fun getRealScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            ?: return context.resources.displayMetrics.heightPixels
        val size = Point()
        windowManager.defaultDisplay.getRealSize(size)
        return if (size.y > 0) size.y else context.resources.displayMetrics.heightPixels
    }

    /**
     * The platform status bar height, or 0 when the platform does not define one.
     */
    fun getStatusBarHeight(context: Context): Int {
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) context.resources.getDimensionPixelSize(identifier) else 0
    }
    //endregion

    //region CONTEXT & VIEWS
    /**
     * False for a null context and for an activity (or a context wrapping one) that is finishing or
     * destroyed, where no image should be loaded any more.
     */
    fun isContextValid(context: Context?): Boolean {
        var current: Context? = context ?: return false
        while (current is ContextWrapper) {
            if (current is Activity) {
                return !current.isFinishing && !current.isDestroyed
            }
            current = current.baseContext
        }
        return true
    }

    /**
     * Hides the soft keyboard of the activity's focused view. Without a focused view nothing is
     * hidden.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val focusedView = activity.currentFocus ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
    }

    /**
     * Sets clipChildren and clipToPadding on every ancestor of the view, up to the root.
     */
    fun setAllParentsClips(view: View, enabled: Boolean) {
        var parent = view.parent
        while (parent is ViewGroup) {
            parent.clipChildren = enabled
            parent.clipToPadding = enabled
            parent = parent.parent
        }
    }

    /**
     * Clears the focus held by the view and by any of its ancestors' focused children.
     */
    fun removeAllParentsFocus(view: View) {
        view.clearFocus()
        var parent = view.parent
        while (parent is View) {
            parent.clearFocus()
            parent = parent.parent
        }
    }

    /**
     * Asks the view's parents not to intercept touch events (true) or lets them intercept again
     * (false).
     */
    fun preventParentTouchEventFocus(view: View, prevent: Boolean) {
        view.parent?.requestDisallowInterceptTouchEvent(prevent)
    }
    //endregion

    //region TEXT
    /**
     * Size of the text laid out with the font (size in sp) within the width, in pixels. With no
     * width, or a width of 0 or less, the text is laid out on lines as long as it needs.
     */
    fun getTextDimensions(context: Context, text: String, font: GBUIFont, width: Int = Int.MAX_VALUE): GBUIDimension {
        val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
            typeface = font.typeface
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, font.size, context.resources.displayMetrics)
        }
        val desiredWidth = max(1, ceil(Layout.getDesiredWidth(text, paint)).toInt())
        val layoutWidth = if (width > 0) min(width, desiredWidth) else desiredWidth
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, layoutWidth)
            .setIncludePad(true)
            .build()
        var textWidth = 0f
        for (line in 0 until layout.lineCount) {
            textWidth = max(textWidth, layout.getLineWidth(line))
        }
        return GBUIDimension(ceil(textWidth).toInt(), layout.height)
    }

    /**
     * A detached TextView with the font (size in sp), a fixed number of lines and the given width in
     * pixels (0 or less: as wide as the screen), to be measured by [getTextViewDimension].
     */
    fun generateTextView(context: Context, font: GBUIFont, width: Int, lines: Int): TextView {
        return TextView(context).apply {
            typeface = font.typeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            setTextColor(font.color.toInt())
            setLines(max(1, lines))
            layoutParams = ViewGroup.LayoutParams(
                if (width > 0) width else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Measures the text view: at its layout width when it has a fixed one, otherwise at most as wide
     * as the screen, with an unbounded height.
     */
    fun getTextViewDimension(textView: TextView): GBUIDimension {
        val fixedWidth = textView.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val widthSpec = if (fixedWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(getScreenWidth(textView.context), View.MeasureSpec.AT_MOST)
        }
        textView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }
    //endregion

    //region COLORS
    /**
     * The colour with its alpha multiplied by opacity (0..1). Transparent stays transparent.
     */
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): GBUIColor {
        return addOpacityOnColor(color.toInt(), opacity)
    }

    fun addOpacityOnColor(color: Int, opacity: Float): GBUIColor {
        val boundedOpacity = min(1f, max(0f, opacity))
        val alpha = (Color.alpha(color) * boundedOpacity).roundToInt()
        return GBUIColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
    }

    /**
     * Extension form of [addOpacityOnColor].
     */
    @JvmName("addOpacityOnColorOf")
    fun GBUIColor.addOpacityOnColor(opacity: Float): GBUIColor {
        return addOpacityOnColor(this, opacity)
    }

    /**
     * The colour with its brightness (HSV value) scaled by 0.7, alpha kept; 0 stays 0.
     */
    fun getDarkenColor(color: Int): Int {
        if (color == 0) return 0
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.7f
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
    //endregion

    //region SHAPES
    /**
     * The corner radius of the shape in pixels: none for SHARP or no shape, the dimension resources
     * for ROUNDED and ROUND, and customRadius (dp) for CUSTOM.
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape?): Float {
        return when (shape?.shapeType) {
            GBUIShape.ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            GBUIShape.ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            GBUIShape.ShapeType.CUSTOM -> dpToPixel(shape.customRadius.toFloat(), context)
            GBUIShape.ShapeType.SHARP, null -> 0f
        }
    }

    /**
     * The radius of a content inset by inset dp inside the shape, so its corners follow the outer
     * ones: the outer radius minus the inset, never below 0.
     */
    fun getInnerRadiusForShape(context: Context, shape: GBUIShape?, inset: Float): Float {
        return max(0f, getRadiusForShape(context, shape) - dpToPixel(inset, context))
    }

    /**
     * An outline with the corner radius of the shape, capped at half the shorter side.
     *
     * The four flags tell, in order, whether the left, top, right and bottom edges may carry rounded
     * corners: a corner is rounded only when both of its edges are. An edge that is not rounded is
     * pushed out of the view by the radius, so its two corners fall outside the clip and show
     * square. For example (true, true, true, false) rounds only the two top corners.
     */
    fun createShapeOutlineProvider(
        context: Context,
        shape: GBUIShape,
        roundLeft: Boolean = true,
        roundTop: Boolean = true,
        roundRight: Boolean = true,
        roundBottom: Boolean = true
    ): ViewOutlineProvider {
        val shapeRadius = getRadiusForShape(context, shape)
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val width = view.width
                val height = view.height
                val radius = min(shapeRadius, min(width, height) / 2f)
                if (radius <= 0f) {
                    outline.setRect(0, 0, width, height)
                    return
                }
                val extension = ceil(radius).toInt()
                outline.setRoundRect(
                    if (roundLeft) 0 else -extension,
                    if (roundTop) 0 else -extension,
                    if (roundRight) width else width + extension,
                    if (roundBottom) height else height + extension,
                    radius
                )
            }
        }
    }

    /**
     * The same outline for callers naming the flags per corner; a null shape gives square corners.
     */
    @JvmName("createShapeOutlineProviderForShape")
    fun createShapeOutlineProvider(
        context: Context,
        gbuiShape: GBUIShape?,
        topLeftRound: Boolean,
        topRightRound: Boolean,
        bottomLeftRound: Boolean,
        bottomRightRound: Boolean
    ): ViewOutlineProvider {
        return createShapeOutlineProvider(
            context,
            gbuiShape ?: GBUIShape(GBUIShape.ShapeType.SHARP),
            topLeftRound || bottomLeftRound,
            topLeftRound || topRightRound,
            topRightRound || bottomRightRound,
            bottomLeftRound || bottomRightRound
        )
    }
    //endregion

    //region DRAWABLES
    fun createRectangleBackground(color: Int, cornerRadius: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            this.cornerRadius = cornerRadius.toFloat()
        }
    }

    /**
     * The gradient when it is enabled and has at least two colours, otherwise the plain colour, with
     * the corner radius in pixels.
     */
    fun generateRectangleGradientBackground(gradient: GBUIGradient, color: Int, cornerRadius: Int): Drawable {
        if (gradient.isEnabled && gradient.isValid()) {
            return PaintDrawable().apply {
                shape = RectShape()
                if (cornerRadius > 0) setCornerRadius(cornerRadius.toFloat())
                shaderFactory = gradient.getShaderFactory()
            }
        }
        return createRectangleBackground(color, cornerRadius)
    }

    /**
     * [generateRectangleGradientBackground] with the ROUNDED shape radius.
     */
    fun generateRoundedGradientBackground(context: Context, gradient: GBUIGradient, color: Int): Drawable {
        return generateRectangleGradientBackground(
            gradient,
            color,
            context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded).toInt()
        )
    }

    /**
     * The background (gradient or colour with its opacity) in the shape, covered by pressedColor in
     * the pressed and focused states.
     */
    fun createBackgroundWithPressedState(context: Context, background: GBUIBackgroundV2, shape: GBUIShape, pressedColor: Int): Drawable {
        val radius = getRadiusForShape(context, shape).toInt()
        val normalColor = addOpacityOnColor(background.color, background.opacity).toInt()
        val normalDrawable = generateRectangleGradientBackground(background.gradient ?: GBUIGradient(), normalColor, radius)
        val pressedDrawable = LayerDrawable(
            arrayOf(
                generateRectangleGradientBackground(background.gradient ?: GBUIGradient(), normalColor, radius),
                createRectangleBackground(pressedColor, radius)
            )
        )
        return StateListDrawable().apply {
            setExitFadeDuration(100)
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)
            addState(intArrayOf(), normalDrawable)
        }
    }

    /**
     * pressedColor in the pressed state, with a corner radius in dp. The other states are transparent,
     * or pressedColor too when fillNormalState is set.
     */
    fun createBackgroundWithPressedState(pressedColor: Int, cornerRadius: Int, fillNormalState: Boolean, context: Context): StateListDrawable {
        val radius = convertDpToPixel(cornerRadius, context)
        return StateListDrawable().apply {
            setExitFadeDuration(100)
            addState(intArrayOf(android.R.attr.state_pressed), createRectangleBackground(pressedColor, radius))
            addState(intArrayOf(), if (fillNormalState) createRectangleBackground(pressedColor, radius) else ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Tints the drawable with the colour (SRC_IN). The drawable is mutated first, so the tint does
     * not reach other drawables sharing its state; the same instance is returned.
     */
    fun createColoredDrawable(drawable: Drawable, color: Int): Drawable {
        val coloredDrawable = drawable.mutate()
        coloredDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        return coloredDrawable
    }

    /**
     * The bitmap of a BitmapDrawable, otherwise the drawable drawn at its intrinsic size; null for a
     * null drawable or one without an intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        if (drawable == null || drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            return null
        }
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Any drawable resource, vector drawables included; null when the resource cannot be loaded.
     */
    fun getVectorDrawableFromResource(context: Context, resId: Int): Drawable? {
        return try {
            AppCompatResources.getDrawable(context, resId)
        } catch (e: Exception) {
            null
        }
    }
    //endregion
}
