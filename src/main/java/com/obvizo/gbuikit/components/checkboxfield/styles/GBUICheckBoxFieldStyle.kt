/*
 * Base style shared by the check box field's looks: it builds each CheckBox, gives it a two-state
 * button drawable from the subclass factories, sets its font and margins, and appends it to the
 * field's container. A change handler on each box swaps between the normal and selected fonts and
 * then tells the field's checkListener. Subclasses decide only how the checked and unchecked
 * squares are drawn and which unselected colour is the default. initStyle rebuilds every box and
 * applies the field alignment as a layout direction.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

abstract class GBUICheckBoxFieldStyle(view: GBUICheckBoxField, internal val style: GBUISelectionBoxStyle) :
    GBUIBaseStyle<GBUICheckBoxField>(view) {

    companion object {
        private val TAG = GBUICheckBoxFieldStyle::class.java.simpleName
    }

    /**
     * Builds the box's button from two states that share one pixel size; either colour falls back
     * to a library resource when the selection box style leaves it null.
     */
    private fun createCheckboxDrawable(context: Context, checkBoxDimension: Int): StateListDrawable {
        val drawable = StateListDrawable()

        // ON
        val selectedColor = style.selectedState.color
            ?: GBUIColor(ContextCompat.getColor(context, R.color.checkbox_selected_color))
        // OFF
        val unselectedColor = style.color
            ?: GBUIColor(getDefaultUnselectedColor(context))

        val checkedState = android.R.attr.state_checked
        drawable.addState(
            intArrayOf(checkedState),
            createFieldCheckboxOnStateDrawable(
                context,
                selectedColor.toInt(),
                checkBoxDimension
            )
        )

        // An empty state set matches any state, and a StateListDrawable uses the first entry that
        // matches, so this entry must stay after the checked one or the checked look would never
        // appear.
        drawable.addState(
            intArrayOf(),
            createFieldCheckboxOffStateDrawable(
                context,
                unselectedColor.toInt(),
                checkBoxDimension
            )
        )

        return drawable
    }

    fun buildCheckBoxItem(context: Context, checkBoxItem: String) {
        val margin =
            context.resources.getDimension(R.dimen.gb_checkbox_margin_size) / context.resources.displayMetrics.density
        val checkBox = CheckBox(context)
        checkBox.text = checkBoxItem

        // boxDimension.height is in dp and is converted to pixels, so the drawable is a square of
        // that height.
        checkBox.buttonDrawable = createCheckboxDrawable(
            context, GBUiUtils.convertDpToPixel(style.boxDimension.height, context)
        )

        val normalFont = style.font

        val font: GBUIFont = normalFont
            ?: GBUIFont(GBUIColor(ContextCompat.getColor(context, R.color.checkbox_text_color)))

        checkBox.textSize = font.size
        checkBox.setTextColor(font.color.toInt())
        checkBox.typeface = font.typeface

        // Unchecking restores the normal font; checking uses the selected-state font, or a default
        // GBUIFont when none is set, rather than the normal font.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            var fontToUse: GBUIFont = font

            if (isChecked) {
                val selectedFont = style.selectedState.font
                if (selectedFont != null) {
                    fontToUse = selectedFont
                } else {
                    fontToUse = GBUIFont()
                }
            }
            checkBox.textSize = fontToUse.size
            checkBox.setTextColor(fontToUse.color.toInt())
            checkBox.typeface = fontToUse.typeface


            GBUILog.d(TAG, "On check changed for \"${checkBox.text}\". Is checked: $isChecked")
            (view as GBUICheckBoxField).checkListener?.onCheckedChanged(checkBox)
        }

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.bottomMargin = margin.toInt()
        params.topMargin = margin.toInt()
        checkBox.layoutParams = params
        // 12 dp of start padding separates the text from the box; because the padding is relative,
        // it moves to the right side under RTL.
        checkBox.setPaddingRelative(GBUiUtils.convertDpToPixel(12, context), 0, 0, 0)

        (view as GBUICheckBoxField).checkBoxGroupView.addView(checkBox)
    }

    abstract fun createFieldCheckboxOffStateDrawable(
        context: Context,
        color: Int,
        size: Int
    ): GradientDrawable

    abstract fun createFieldCheckboxOnStateDrawable(
        context: Context,
        color: Int,
        size: Int
    ): Drawable

    abstract fun getDefaultUnselectedColor(context: Context): Int

    override fun initLayout() {

    }

    /**
     * Boxes are rebuilt before the alignment is read, so they regenerate for every alignment;
     * alignments other than LEFT and RIGHT return early and leave the container's current layout
     * direction as it is.
     */
    override fun initStyle() {
        (view as GBUICheckBoxField).generateCheckboxes()

        val textDirection: Int
        val checkBoxGroupView: View
        when (style.fieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> {
                checkBoxGroupView = (view as GBUICheckBoxField).checkBoxGroupView
                textDirection = View.LAYOUT_DIRECTION_LTR
            }
            GBUIFieldStyle.FieldAlignment.RIGHT -> {
                checkBoxGroupView = (view as GBUICheckBoxField).checkBoxGroupView
                textDirection = View.LAYOUT_DIRECTION_RTL
            }
            else -> return
        }
        checkBoxGroupView.layoutDirection = textDirection
    }

}
