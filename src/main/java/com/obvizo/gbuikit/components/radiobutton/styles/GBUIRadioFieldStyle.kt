/*
 * Builds and styles the radio buttons of a GBUIRadioField from a GBUISelectionBoxStyle. Each
 * button gets a state-list button drawable, with a filled ring for checked and a subclass-supplied
 * drawable for unchecked. It also gets a text color list, and a listener that swaps size and
 * typeface between the normal and selected fonts. initStyle rebuilds the field's buttons and
 * mirrors the group's layout direction from the box alignment.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.R.attr.state_checked
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

abstract class GBUIRadioFieldStyle(view: GBUIRadioField, private var boxStyle: GBUISelectionBoxStyle) : GBUIBaseStyle<GBUIRadioField>(view) {

    /**
     * stroke is a color int and size is in pixels, the same size the checked drawable gets.
     */
    abstract fun createFieldRadioOffStateDrawable(context: Context, stroke: Int, size: Int): GradientDrawable

    override fun initLayout() {}

    override fun initStyle() {
        (view as GBUIRadioField).generateRadioButtons()
        // LEFT maps to LTR and RIGHT to RTL; any other alignment leaves the group's direction as
        // it was.
        when (boxStyle.fieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> (view as GBUIRadioField).radioGroup.layoutDirection = View.LAYOUT_DIRECTION_LTR
            GBUIFieldStyle.FieldAlignment.RIGHT -> (view as GBUIRadioField).radioGroup.layoutDirection = View.LAYOUT_DIRECTION_RTL
            else -> return
        }
    }

    /**
     * Stacks two equally sized layers: an outer 2dp ring in the selected color with a transparent
     * fill, and an inner filled shape. GradientDrawable insets the fill by half the stroke width,
     * so the size/2 transparent stroke shrinks the visible dot; for size 40px the dot spans 20px.
     */
    private fun createFieldRadioOnStateDrawable(context: Context, selectedStroke: Int, size: Int): LayerDrawable {

        val circleOuterBorderDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = GBUiUtils.convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            setStroke(GBUiUtils.convertDpToPixel(2, context), selectedStroke)
            setColor(Color.TRANSPARENT)
            setSize(size, size)
        }

        val circleInnerDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = GBUiUtils.convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            setStroke(size / 2, Color.TRANSPARENT)
            setColor(selectedStroke)
            setSize(size, size)
        }

        val innerCircleDrawable = arrayOf<Drawable>(circleOuterBorderDrawable, circleInnerDrawable)

        return LayerDrawable(innerCircleDrawable)
    }

    /**
     * The first matching state wins: unchecked buttons take the box font color and checked ones
     * take the selected-state font color. A missing font falls back to a default GBUIFont.
     */
    private fun createRadioBackgroundText(): ColorStateList {

        val selectedFont = boxStyle.selectedState.font ?: GBUIFont()
        val defaultFont = boxStyle.font ?: GBUIFont()

        val states = arrayOf(intArrayOf(-state_checked), intArrayOf(state_checked))

        val colors = intArrayOf(
            defaultFont.color.toInt(),
            selectedFont.color.toInt()
        )

        return ColorStateList(states, colors)

    }

    /**
     * Both colors fall back to the same resource color when unset. The checked state must be added
     * first, since the empty state set matches every state and would otherwise hide it. Both
     * drawables are sized from boxDimension.height converted from dp to pixels.
     */
    private fun createRadioSelectionDrawable(context: Context): StateListDrawable {

        val drawable = StateListDrawable()

        val selectedStroke = boxStyle.selectedState.color
            ?: GBUIColor(ContextCompat.getColor(context, com.obvizo.gbuikit.R.color.radiobutton_default_normal_color))
        val unselectedStroke = boxStyle.color
            ?: GBUIColor(ContextCompat.getColor(context, com.obvizo.gbuikit.R.color.radiobutton_default_normal_color))

        drawable.addState(intArrayOf(state_checked), createFieldRadioOnStateDrawable(
            context,
            selectedStroke.toInt(),
            GBUiUtils.convertDpToPixel(boxStyle.boxDimension.height, context)
        ))

        drawable.addState(intArrayOf(), createFieldRadioOffStateDrawable(
            context,
            unselectedStroke.toInt(),
            GBUiUtils.convertDpToPixel(boxStyle.boxDimension.height, context)
        ))

        return drawable
    }

    fun buildRadioButton(context: Context, text: String) {
        val radioButton = RadioButton(context)

        val dp = context.resources.getDimension(com.obvizo.gbuikit.R.dimen.gb_ui_radio_field_margin) / context.resources.displayMetrics.density

        // A generated id lets RadioGroup track the checked button and lets the field find it again
        // with findViewById.
        radioButton.id = View.generateViewId()
        radioButton.text = text

        radioButton.setButtonDrawable(createRadioSelectionDrawable(context))

        radioButton.setTextColor(createRadioBackgroundText())

        val font = boxStyle.font ?: GBUIFont()
        radioButton.textSize = font.size
        radioButton.typeface = font.typeface

        // font is captured when the button is built, so unchecking restores that font even if
        // boxStyle.font is replaced later.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val boxFont = boxStyle.selectedState.font ?: GBUIFont()

                radioButton.textSize = boxFont.size
                radioButton.typeface = boxFont.typeface
                GBUILog.d(TAG, "Checked ${radioButton.text}")
            } else {
                radioButton.textSize = font.size
                radioButton.typeface = font.typeface
            }
        }

        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, dp.toInt(), 0, dp.toInt())
        }

        radioButton.layoutParams = params

        // A relative start padding keeps a 12dp gap between the drawable and the text in both LTR
        // and RTL layouts.
        radioButton.setPaddingRelative(GBUiUtils.convertDpToPixel(12, context), 0, 0, 0)

        (view as GBUIRadioField).radioGroup.addView(radioButton)
    }

    companion object {
        private val TAG = GBUIRadioFieldStyle::class.java.simpleName
    }
}
