/*
 * Adds nothing to AppCompatImageView; @JvmOverloads generates the standard view constructors used
 * when inflating from XML.
 */
package com.obvizo.gbuikit.components.imageview

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

open class GBUIImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr)
