/*
 * A layout that inflates a container and fills it with one CheckBox per string in
 * checkBoxItemList, leaving the building of each box to the assigned viewStyle. Reassigning the
 * list rebuilds the boxes, and assigning a style runs its init. getListItemsSelected and
 * selectItem walk the container's children and match on each box's text. The style's per-box
 * change handler calls checkListener, so the listener hears about every check change, including
 * ones made by selectItem.
 */
package com.obvizo.gbuikit.components.checkboxfield

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.children

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldOutlinedStyle
import com.obvizo.gbuikit.components.checkboxfield.styles.GBUICheckBoxFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

open class GBUICheckBoxField : RelativeLayout {

    var checkListener: OnCheckedListener? = null

    var viewStyle: GBUICheckBoxFieldStyle? = null
        set(value) {
            field = value
            value?.init()
        }

    /**
     * Only assigning a new list runs this setter; adding to the current list in place leaves the
     * shown boxes unchanged until generateCheckboxes runs.
     */
    var checkBoxItemList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            generateCheckboxes()
        }

    /**
     * With no viewStyle the container is still emptied and then stays empty.
     */
    fun generateCheckboxes() {
        checkBoxGroupView.removeAllViews()
        for (checkBoxItem in checkBoxItemList)
            viewStyle?.buildCheckBoxItem(context, checkBoxItem)
    }

    val checkBoxGroupView: LinearLayout
        get() = findViewById(R.id.checkboxes_field_container)

    fun getListItemsSelected(): ArrayList<String> {
        val itemsSelected = ArrayList<String>()

        checkBoxGroupView.children.forEach {
            if (it is CheckBox && it.isChecked) {
                itemsSelected.add(it.text.toString())
            }
        }
        return itemsSelected
    }

    /**
     * Checks only the first box whose text matches, then returns; it never unchecks, and does
     * nothing when no box matches.
     */
    fun selectItem(text: String) {
        checkBoxGroupView.children.forEach {
            if (it !is CheckBox) {
                return@forEach
            }
            if (it.text == text) {
                it.isChecked = true
                return
            }
        }
    }

    fun setCheckChangeListener(checkListener: OnCheckedListener?) {
        this.checkListener = checkListener
    }

    interface OnCheckedListener {
        fun onCheckedChanged(checkBox: CheckBox)
    }

    /**
     * Each constructor inflates the layout before setting the style, so the container that
     * checkBoxGroupView looks up is already in the view tree for any later build.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.gb_checkbox_field, this, true)
        viewStyle = GBUICheckBoxFieldOutlinedStyle(this, GBUISelectionBoxStyle())
    }
}
