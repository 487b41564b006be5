package com.obvizo.gbuikit.components.dropdown.helpers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle

/**
 * Builds the rows of the spinner's dropdown list from gb_dropdown_item, coloured by the item style.
 */
internal class GBUIDropdownItemHelper(
    private var dropdownItemStyle: GBUIDropdownItemStyle,
    private var context: Context
) {

    /**
     * A new row is inflated on each call. The selected row takes the selected colours; every row
     * shows the pressed colour while pressed.
     */
    fun getDropdownItemView(text: String?, isSelected: Boolean): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.gb_dropdown_item, null, false) as GBUITextView

        itemView.text = text
        itemView.setTextColor(
            if (isSelected) dropdownItemStyle.selectedItemColor.toInt() else dropdownItemStyle.itemColor.toInt()
        )

        val normalColor = if (isSelected) {
            dropdownItemStyle.selectedItemBackgroundColor.toInt()
        } else {
            dropdownItemStyle.itemBackgroundColor.toInt()
        }
        val background = StateListDrawable()
        background.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(dropdownItemStyle.pressedStateItemColor.toInt()))
        background.addState(intArrayOf(), ColorDrawable(normalColor))
        itemView.background = background

        return itemView
    }
}
