package com.obvizo.v2.core.common.viewgroups

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 *
 * Extention of the RelativeLayout view from android.
 *
 *
 * This view lets the layout direction be set to rtl or ltr.
 */
open class GBRelativeLayout : RelativeLayout {
    // Manage RTL.
    private var isRtlInitialize = false

    /**
     * The constructors match RelativeLayout's, so XML inflation works.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Marks the flag and sets an explicit direction, which stops inheriting the parent's
     * direction.
     */
    fun setIsRtl(isRtl: Boolean) {
        isRtlInitialize = true
        layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Changes only the flag, not layoutDirection.
     */
    fun setRtlInitialize(isRtlInitialize: Boolean) {
        this.isRtlInitialize = isRtlInitialize
    }
}
