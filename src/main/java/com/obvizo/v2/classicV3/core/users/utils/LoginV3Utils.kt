/*
 * Builds the login terms text and a two-state checkbox image for the LoginV3 screens.
 * createCheckboxDrawable joins two images in a CheckBoxStateDrawable: a scaled bitmap for the
 * checked state and a white rounded square with a stroke as the default. CheckBoxStateDrawable
 * then tints with onColor whenever a checked state arrives.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.languages.Languages

/**
 * All method helper for the LoginV3 module
 */
object LoginV3Utils {

    fun getLoginSpannableTerms(): SpannableStringBuilder {
        return Utils.getSpannableTerms(Languages.getLoginV3Terms(), Languages.getLoginV3TOS(), Languages.getLoginV3Privacy())
    }

    /**
     * Create checkbox image state for on state
     */
    private fun createFieldCheckboxOnStateDrawable(context: Context, iconSize: Int): Drawable {
        // The resource must load as a BitmapDrawable, or the cast below throws ClassCastException.
        return context.resources.getDrawable(R.drawable.form_checkbox_on).let {
            // A density of 0 (Bitmap.DENSITY_NONE) keeps the drawable's intrinsic size at exactly
            // iconSize pixels, with no rescaling for the screen.
            val bmap = Bitmap.createScaledBitmap((it as BitmapDrawable).bitmap, iconSize, iconSize, true).apply { density = 0 }

            BitmapDrawable(context.resources, bmap!!)
        }
    }

    /**
     * Create checkbox image state for off state
     */
    private fun createFieldCheckboxOffStateDrawable(context: Context, strokeColor: Int, iconSize: Int): GradientDrawable {
        val checkboxShape = GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            // The corners get a 2dp radius and the border a 1dp stroke, both converted to pixels
            // for this context.
            cornerRadius = UiUtils.convertDpToPixel(2f, context).toFloat()
            setStroke(UiUtils.convertDpToPixel(1f, context), strokeColor)
            setColor(Color.WHITE)
            // Gives the shape an intrinsic size equal to the checked bitmap, so the box does not
            // change size when toggled.
            setSize(iconSize, iconSize)
        }
        return checkboxShape
    }

    /**
     * Create a new instance for CheckBox illustration for LoginV3 Custom Field.
     */
    fun createCheckboxDrawable(c: Context, onColor: Int, offColor: Int, iconSize: Int): StateListDrawable {

        val drawable: StateListDrawable = CheckBoxStateDrawable(onColor)
        // StateListDrawable picks the first entry that matches. The empty state set matches
        // anything, so it must be added after the checked entry.
        drawable.addState(intArrayOf(android.R.attr.state_checked), createFieldCheckboxOnStateDrawable(c, iconSize))
        drawable.addState(intArrayOf(), createFieldCheckboxOffStateDrawable(c, offColor, iconSize))
        return drawable
    }

    /**
     * State drawable appliing onColor color filter following checked state for LoginV3 CheckBox.
     */
    private class CheckBoxStateDrawable(private val mOnColor: Int) : StateListDrawable() {
        /**
         * Always stateful, so the hosting view passes its state changes here.
         */
        override fun isStateful(): Boolean {
            return true
        }

        /**
         * Each entry overwrites the previous decision, so the filter ends up set only when
         * state_checked is the last entry. An empty array leaves the current filter unchanged.
         */
        override fun onStateChange(states: IntArray): Boolean {
            for (state in states) {
                if (state == android.R.attr.state_checked) {
                    super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP)
                } else {
                    super.clearColorFilter()
                }
            }

            // Lets StateListDrawable switch to the child matching these states and report whether
            // anything changed.
            return super.onStateChange(states)
        }
    }
}
