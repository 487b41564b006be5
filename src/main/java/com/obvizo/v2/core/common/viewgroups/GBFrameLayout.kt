package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 *
 * Extention of the FrameLayout view from android.
 *
 *
 * This view lets the layout direction be set to rtl or ltr.
 */
open class GBFrameLayout : FrameLayout {
    // Manage RTL.
    private var isRtlInitialize = false

    /**
     * The (Context, AttributeSet) constructor is the one XML inflation calls.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only calls super, so attach behaviour is FrameLayout's own.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Set rtl layout.
     *
     * @param isRtl to check if the current language is rtl or not
     */
    fun setIsRtl(isRtl: Boolean) {
        isRtlInitialize = true
        // Sets an explicit direction, so the view no longer inherits its parent's direction. The
        // flag is set even for LTR.
        layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Sets whether the rtl has been initialized
     *
     * @param isRtlInitialize boolean of rtl layout
     */
    fun setRtlInitialize(isRtlInitialize: Boolean) {
        // Changes only the flag. layoutDirection is left as it is.
        this.isRtlInitialize = isRtlInitialize
    }
}
