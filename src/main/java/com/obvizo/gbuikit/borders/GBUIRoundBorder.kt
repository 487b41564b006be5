package com.obvizo.gbuikit.borders

import android.content.Context

import com.obvizo.gbuikit.R

/**
 * A border with fully rounded ends: the radius (gb_border_corner_radius_round) is larger than half
 * of any field height, and GradientDrawable caps it at half the shorter side.
 */
class GBUIRoundBorder(context: Context) :
    GBUIBaseBorder(context.resources.getDimension(R.dimen.gb_border_normal_width)) {

    init {
        cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
    }
}
