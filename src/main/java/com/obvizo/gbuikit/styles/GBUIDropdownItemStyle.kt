/*
 * Collects the colors for dropdown items in their normal, selected and pressed states. Each color
 * is read from the app's color resources through the given context when the style is built, and
 * any of them can be replaced afterwards.
 */
package com.obvizo.gbuikit.styles

import android.content.Context

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R

open class GBUIDropdownItemStyle(context: Context) {
    var itemColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item))
    var itemBackgroundColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.dropdown_item_background))
    var selectedItemColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.dropdown_selected_item))
    var selectedItemBackgroundColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.dropdown_selected_item_background))
    var pressedStateItemColor: GBUIColor =
        GBUIColor(ContextCompat.getColor(context, R.color.dropdwon_pressed_item_background))
}
