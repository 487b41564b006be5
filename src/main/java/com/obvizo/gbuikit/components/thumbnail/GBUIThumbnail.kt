package com.obvizo.gbuikit.components.thumbnail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Defines the basic cell used as thumbnail preview
 */
open class GBUIThumbnail : AppCompatImageView {

    private var isSquareSizeEnabled = false

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context) : this(context, null)

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Lets the outline from setShape clip the image to the chosen corners.
        clipToOutline = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isSquareSizeEnabled) {
            // Height copies the width spec size, ignoring heightMeasureSpec and the drawable's
            // proportions.
            val width: Int = View.MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(width, width)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Set the corner style for this ImageView:
     * @param shape    : GBUIShape, define the shape type
     * @param topLeft  : Indicate if top left corner should be rounded
     * @param topRight : Indicate if top right corner should be rounded
     * @param botLeft  : Indicate if bottom left corner should be rounded
     * @param botRight : Indicate if bottom right corner should be rounded
     */
    fun setShape(shape: GBUIShape, topLeft: Boolean, topRight: Boolean, botLeft: Boolean, botRight: Boolean) {
        // Takes effect through clipToOutline, enabled in the constructor.
        outlineProvider = GBUiUtils.createShapeOutlineProvider(context, shape, topLeft, topRight, botLeft, botRight)
    }

    /**
     * Enable / Disable the imageview to force the picture to fill a square shape
     * @param enable : Boolean value to set whether or not the current imageview's height should be adapted to the width
     */
    fun setSquareSizeEnabled(enable: Boolean) {
        // No relayout is requested, so the change applies at the next measure pass.
        isSquareSizeEnabled = enable
    }
}
