/*
 * Extends a material edit-text widget with text colors taken from font settings, a fixed text size
 * from resources, quick-tap click detection and helpers for margins and alignment. Assigning
 * settingsFont is what applies the colors and sizes, because the default value set at construction
 * does not run the setter.
 */
package com.obvizo.v2.core.common.views.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewGroup
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle
import com.obvizo.v2.R
import com.obvizo.v2.core.data.models.settings.GBSettingsFont

open class GBMatEditText: GBUIMatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * With a nonzero selectedColor, checked or selected states show selectedColor and every other
     * state shows color, since a ColorStateList uses the first state set that matches; with zero,
     * color is used for all states.
     */
    var settingsFont: GBSettingsFont = GBSettingsFont(null)
        set(settingsFont) {
            field = settingsFont

            if (settingsFont.selectedColor != 0) {
                val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_checked))
                val colors = intArrayOf(settingsFont.selectedColor, settingsFont.selectedColor, settingsFont.color, settingsFont.color, settingsFont.color)
                val colorStateList = ColorStateList(states, colors)
                editText.setTextColor(colorStateList)
            } else {
                editText.setTextColor(settingsFont.color)
            }
            // The size comes from a dimension resource in pixels, not from the font settings, and
            // the hint gets the same size.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat())
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.material_edittext_text_size).toFloat())
        }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // A release under 200 ms after its down counts as a tap: down at 1000 and up at 1150
            // gives 150. If performClick reports a handled click, returning true takes the event
            // away from the children.
            if (event.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 200) {
                return performClick()
            }
        }
        return false
    }

    /**
     * The cast fails if the background view's params are not margin params. The params are changed
     * in place and no layout is requested here.
     */
    fun setLeftMargin(margin: Int) {
        val layoutParams = backgroundView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = margin
    }

    fun setRTL(isRTL: Boolean) {
        fieldAlignment = if (isRTL) GBUIMatEditTextStyle.FieldAlignment.RIGHT else GBUIMatEditTextStyle.FieldAlignment.LEFT
    }

    fun setRightMargin(margin: Int) {
        val layoutParams = backgroundView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.rightMargin = margin
    }
}
