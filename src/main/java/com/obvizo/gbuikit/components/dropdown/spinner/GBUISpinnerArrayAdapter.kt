/*
 * Backs a spinner whose closed view always shows the selected item's value, whatever the position,
 * while dropdown rows come from GBUIDropdownItemHelper. A row is marked selected when its value
 * matches the selection, ignoring case. Items live in the adapter's own list, not ArrayAdapter's
 * storage, so they are filled through setItemList.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.helpers.GBUIDropdownItemHelper
import com.obvizo.gbuikit.components.dropdown.helpers.GBUISpinnerHelper
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle

class GBUISpinnerArrayAdapter(context: Context) :
    ArrayAdapter<GBUIDropdownItem>(context, R.layout.gb_dropdown_selected_item) {

    private var selectedItem: GBUIDropdownItem = GBUIDropdownItem("")
    private val itemsList: ArrayList<GBUIDropdownItem> = arrayListOf()
    private var label: String = ""
    private var spinnerHelper: GBUISpinnerHelper? = null

    val spinnerStyle = GBUISpinnerStyle(context)
    val dropdownItemStyle = GBUIDropdownItemStyle(context)

    init {
        super.setDropDownViewResource(R.layout.gb_dropdown_item)
    }

    override fun getCount(): Int {
        // Reports one row when empty, so the spinner still shows the label; that row has a null
        // item and renders with empty text.
        return if (itemsList.size == 0) 1 else itemsList.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val isSelected = if (itemsList.size == 0 || this.getItem(position) == null) false else {
            this.selectedItem.value.equals(this.getItem(position)?.value, ignoreCase = true)
        }
        return GBUIDropdownItemHelper(dropdownItemStyle, context)
            .getDropdownItemView(this.getItem(position)?.value ?: "", isSelected)
    }

    override fun getItem(position: Int): GBUIDropdownItem? {
        // Returns null for the empty list's placeholder row and for positions at or past the end.
        return if (itemsList.size > 0 && position < count) itemsList[position] else null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new helper is built on every call, so updateState reaches only the arrow of the latest
        // closed view.
        spinnerHelper = GBUISpinnerHelper(spinnerStyle, context)
        return spinnerHelper!!.getSpinnerView(parent, this.selectedItem.value)!!
    }

    fun setItemList(list: ArrayList<GBUIDropdownItem>?) {
        list?.let {
            itemsList.clear()
            itemsList.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun setLabel(label: String?) {
        // The label becomes the selected item, shown until setSelectedItem runs; null changes
        // nothing.
        label?.let {
            this.selectedItem = GBUIDropdownItem(label)
            this.label = it
        }
    }

    fun setSelectedItem(selectedItem: GBUIDropdownItem) {
        this.selectedItem = selectedItem
        notifyDataSetChanged()
    }

    fun updateState(isOpen: Boolean) {
        // Rotation happens only when the style enables it and a closed view exists.
        if (spinnerHelper?.getArrowImageView() != null && spinnerStyle.updateArrowStateEnabled) {
            if (isOpen) {
                spinnerHelper?.getArrowImageView()?.rotation = 180F
            } else {
                spinnerHelper?.getArrowImageView()?.rotation = 0F
            }
        }
    }
}
