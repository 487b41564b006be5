package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 *
 * Extention of the LinearLayout view from android.
 *
 *
 * This view lets the layout direction be set to rtl or ltr.
 */
open class GBLinearLayout : LinearLayout {
    // Manage RTL.
    private var isRtlInitialize = false

    /**
     * The constructors mirror LinearLayout's, so the view can be inflated from XML.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only calls super, so attach behaviour is unchanged.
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
        // An explicit direction replaces inheritance from the parent. Both true and false mark the
        // flag as initialized.
        layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Sets whether the rtl has been initialized
     *
     * @param isRtlInitialize boolean of rtl layout
     */
    fun setRtlInitialize(isRtlInitialize: Boolean) {
        // Changes only the flag. layoutDirection keeps its current value.
        this.isRtlInitialize = isRtlInitialize
    }
}
