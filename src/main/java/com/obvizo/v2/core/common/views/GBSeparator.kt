/*
 * Plain view used as a divider; its only behavior is setColor, which fills the whole view with one
 * color.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

class GBSeparator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    fun setColor(@ColorInt color: Int) {
        setBackgroundColor(color)
    }
}
