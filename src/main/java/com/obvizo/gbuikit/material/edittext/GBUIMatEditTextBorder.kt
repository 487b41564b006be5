package com.obvizo.gbuikit.material.edittext

import android.content.Context

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.borders.GBUICroppedBorder

/**
 * The outline of an outlined [GBUIMatEditText]: a rounded border whose top edge can be opened
 * ([setBlank]) where the floating hint sits.
 */
class GBUIMatEditTextBorder(context: Context) :
    GBUICroppedBorder(context.resources.getDimension(R.dimen.gb_border_normal_width)) {

    init {
        cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_rounded)
    }
}
