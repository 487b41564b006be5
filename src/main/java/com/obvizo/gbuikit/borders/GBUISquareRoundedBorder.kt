package com.obvizo.gbuikit.borders

import android.content.Context

import com.obvizo.gbuikit.R

/**
 * A border with slightly rounded corners (gb_border_corner_radius_squarerounded), the shape used for
 * GBUIShape.ShapeType.ROUNDED.
 */
class GBUISquareRoundedBorder(context: Context) :
    GBUIBaseBorder(context.resources.getDimension(R.dimen.gb_border_normal_width)) {

    init {
        cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
    }
}
