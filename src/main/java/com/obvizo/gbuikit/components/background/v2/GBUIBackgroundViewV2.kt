/*
 * A FrameLayout that paints a shape-dependent gradient or color drawable as its view background,
 * and can draw a Glide-loaded bitmap on top of it in onDraw, clipped to the same corner radius.
 * Both setBackground overloads store the style and shape, start an image load when the image is
 * valid, and then replace the view background drawable. setBackgroundImage loads from a bitmap or
 * a URL into a CustomTarget, and only the newest target may publish into mDrawable and trigger a
 * redraw. onDraw drops mDrawable whenever the stored background has no valid image, so a later
 * style without an image hides any earlier bitmap.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType.CUSTOM
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType.ROUND
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType.ROUNDED
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType.SHARP
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

class GBUIBackgroundViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Last shape applied by setBackground or setBackgroundImage; onDraw reads it to get the clip
     * radius.
     */
    var shape: GBUIShape? = null
        private set
    /**
     * onDraw checks this style's image to decide whether the loaded bitmap should still be shown.
     */
    var background: GBUIBackgroundV2? = null
        private set
    /**
     * Bitmap from the newest completed load; it is null until a load finishes, and onDraw resets
     * it when the image is gone or invalid.
     */
    var mDrawable: BitmapDrawable? = null
    /**
     * Target of the most recent load request; results delivered to any other target are ignored,
     * so a slow older load cannot overwrite a newer image.
     */
    private var mImageTarget: CustomTarget<Bitmap>? = null

    init {
        super.setBackground(
            ContextCompat.getDrawable(context, R.drawable.gb_background_default)
        )
    }

    /**
     * Gives the corner radius in pixels: ROUNDED and ROUND read dimension resources, CUSTOM
     * converts customRadius from dp, and SHARP or a null shape give 0.
     */
    private fun getRadiusForShape(shape: GBUIShape?): Float {
        return when (shape?.shapeType) {
            ROUNDED ->
                context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            ROUND ->
                context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            CUSTOM ->
                GBUiUtils.convertDpToPixel(shape.customRadius.toFloat(), context).toFloat()
            SHARP, null ->
                0F
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (background?.image == null || background!!.image?.isValid() != true) {
            mDrawable = null
        }

        if (mDrawable != null) {
            val shapePath = Path()
            val radius = getRadiusForShape(shape)

            shapePath.addRoundRect(
                RectF(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat()
                ),
                radius,
                radius,
                Path.Direction.CW
            )

            canvas!!.clipPath(shapePath)
            val bitmapImage = mDrawable
            // Scales the bitmap to the view width while keeping its aspect ratio; for example, a
            // 400x200 bitmap in an 800 px wide view gets height 200 * (800/400) = 400, and any
            // part taller than the view is cut off by the clip path.
            val newImageHeight =
                mDrawable!!.bitmap.height.toFloat() * (width.toFloat() / mDrawable!!.bitmap.width.toFloat())
            val destBounds = Rect(0, 0, width, newImageHeight.toInt())
            bitmapImage?.bounds = destBounds
            bitmapImage?.draw(canvas)
        }
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        this.background = background
        this.shape = shape
        // The image load is asynchronous, so the drawable built below shows first and the bitmap
        // appears once Glide delivers it.
        if (background.image != null && background.image!!.isValid()) {
            setBackgroundImage(background.image!!, shape)
        }

        // This color, with the style's opacity applied, is the fill passed to every drawable
        // builder below.
        val pressedColor =
            GBUiUtils.addOpacityOnColor(background.color, background.opacity)

        // Writes a default gradient into the caller's style object, so the non-null assertions
        // below hold.
        if (background.gradient == null) {
            background.gradient = GBUIGradient()
        }

        // SHARP uses radius 0, ROUND and CUSTOM pass a pixel radius, and ROUNDED lets the utility
        // pick its radius from the context.
        val drawable: Drawable = when (shape.shapeType) {
            SHARP -> GBUiUtils.generateRectangleGradientBackground(
                background.gradient!!,
                pressedColor.toInt(),
                0
            )
            ROUNDED -> GBUiUtils.generateRoundedGradientBackground(
                context,
                background.gradient!!,
                pressedColor.toInt()
            )
            ROUND -> GBUiUtils.generateRectangleGradientBackground(
                background.gradient!!,
                pressedColor.toInt(),
                resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt()
            )
            CUSTOM -> GBUiUtils.generateRectangleGradientBackground(
                background.gradient!!,
                pressedColor.toInt(),
                GBUiUtils.convertDpToPixel(shape.customRadius, context)
            )
        }

        // Resolves to View.setBackground(Drawable) and replaces the default drawable installed in
        // init.
        setBackground(drawable)
    }

    /**
     * Same flow as the other overload, but the drawable comes from
     * createBackgroundWithPressedState with value, and no opacity is applied here.
     */
    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape, value: Int) {
        this.background = background
        this.shape = shape

        if (background.image != null && background.image!!.isValid()) {
            setBackgroundImage(background.image!!, shape)
        }

        if (background.gradient == null) {
            background.gradient = GBUIGradient()
        }

        setBackground(
            GBUiUtils.createBackgroundWithPressedState(
                context,
                background,
                shape,
                value
            )
        )
    }

    fun setBackgroundImage(gbuiImage: GBUIImage, shape: GBUIShape) {
        this.shape = shape

        // Returns before any request, leaving the previous target and mDrawable unchanged.
        if (GBUiUtils.isContextValid(context).not()) {
            return
        }

        val glideRequest: RequestBuilder<Bitmap>
        val glideTarget: CustomTarget<Bitmap>
        // A bitmap on the image takes priority over its URL.
        if (gbuiImage.bitmap != null) {
            glideRequest = Glide.with(this).asBitmap().load(gbuiImage.bitmap)
            glideTarget = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Identity check against the newest request; this drops stale results.
                    if (this !== mImageTarget) return
                    mDrawable = BitmapDrawable(context.resources, resource)
                    invalidate()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Do nothing
                }
            }
        } else if (Utils.isStringValid(gbuiImage.imageUrl)) {
            glideRequest = Glide.with(this).asBitmap().load(gbuiImage.imageUrl)
            glideTarget = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    if (this !== mImageTarget) return
                    mDrawable = BitmapDrawable(context.resources, resource)
                    invalidate()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Do nothing
                }
            }
        } else {
            // With neither a bitmap nor a valid URL, mImageTarget is left as is, so an earlier
            // pending load can still finish and show its image.
            return
        }

        // Stored before into() so that a result delivered during into() itself, such as a
        // memory-cache hit, still passes the identity check.
        mImageTarget = glideTarget
        glideRequest.into(glideTarget)
    }
}
