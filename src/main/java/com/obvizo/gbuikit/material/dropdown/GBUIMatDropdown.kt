package com.obvizo.gbuikit.material.dropdown

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatSpinner
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.GBUIDropdownItem
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISelectionSpinner
import com.obvizo.gbuikit.components.dropdown.spinner.GBUISpinnerArrayAdapter
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIDropdownItemStyle
import com.obvizo.gbuikit.styles.GBUISpinnerStyle
import java.util.ArrayList

/**
 * Registers itself as the spinner listener in init to relay open, close and selection events to
 * the adapter.
 */
open class GBUIMatDropdown : RelativeLayout, GBUISelectionSpinner.OnSpinnerEventListener {

    /**
     * This layout must contain a GBUISelectionSpinner with id gb_selection_spinner, or init fails.
     */
    private val LAYOUT_ID: Int = R.layout.gb_dropdown

    private var mGbSelectionSpinner: GBUISelectionSpinner
    private var mSpinnerAdapter: GBUISpinnerArrayAdapter
    private var mAutoItemSelection = true

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context?) : this(context, null)

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Don't use directly - for instantiation only
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs after the superclass constructor, whichever constructor is used, inflating the layout
     * straight into this view.
     */
    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        mGbSelectionSpinner = findViewById(R.id.gb_selection_spinner)

        // The constructors accept a null Context, but this throws NullPointerException if one was
        // passed.
        mSpinnerAdapter = GBUISpinnerArrayAdapter(context!!)
        mGbSelectionSpinner.adapter = mSpinnerAdapter
        mGbSelectionSpinner.setOnSpinnerSelectedEventListener(this)

    }

    /**
     * Get from the adapter the style used to edit each dropdown item style
     */
    fun getDropdownItemStyle(): GBUIDropdownItemStyle = mSpinnerAdapter.dropdownItemStyle

    /**
     * Get the dropdown item at the given position in the list, get null instead if no data
     */
    fun getItem(position: Int?): GBUIDropdownItem? {
        // A null or negative position returns null without reaching the adapter.
        return if (position == null || position < 0) {
            null
        } else mSpinnerAdapter.getItem(position)
    }

    /**
     * Get the @AppCompatSpinner used to inflate the selection view
     */
    fun getSpinnerSelectorView(): AppCompatSpinner {
        return mGbSelectionSpinner
    }

    /**
     * Get the adapter style to adapt the content to the spinner
     */
    fun getSpinnerSyle(): GBUISpinnerStyle = mSpinnerAdapter.spinnerStyle


    override fun onItemSelected(position: Int) {
        // With auto selection off, spinner picks don't change the adapter's selectedItem; the
        // caller must call selectItem.
        if (mAutoItemSelection) {
            selectItem(position)
        }
    }

    override fun onSpinnerClosed() {
        // Keeps the adapter's open state in step with the spinner.
        mSpinnerAdapter.updateState(false)
    }

    override fun onSpinnerOpened() {
        mSpinnerAdapter.updateState(true)
    }

    /**
     * Select the item at the given position in the list
     */
    fun selectItem(position: Int?): Boolean {
        if (position != null && position >= 0 && getItem(position) != null) {
            // The !! relies on getItem returning the same non-null item as in the check above.
            mSpinnerAdapter.setSelectedItem(getItem(position)!!)
            return true
        }
        return false
    }

    /**
     * Choose if you wish animate the sate of the arrow or not
     */
    fun setArrowAnimationEnabled(enable: Boolean) {
        mSpinnerAdapter.spinnerStyle.updateArrowStateEnabled = enable
    }

    /**
     * Enable or disable the auto item selection when an item is selected
     */
    fun setAutoItemSelectionEnabled(enabled: Boolean) {
        mAutoItemSelection = enabled
    }

    /**
     * Choose the type of border to use for the selection view
     */
    fun setBorderType(borderType: GBUISpinnerStyle.BorderType) {
        mSpinnerAdapter.spinnerStyle.borderType = borderType
    }

    /**
     * Dropdown event listener; currently not used
     */
    fun setDropdownEventListener(onDropdownEventListener: OnDropdownEventListener) {
    }

    /**
     * Set the list of @GBUIDropdownItem to inflate
     */
    fun setDropdownItems(items: ArrayList<GBUIDropdownItem>) {
        mSpinnerAdapter.setItemList(items)
    }

    /**
     * Set the dropdown width programmatically
     */
    fun setDropdownWidth(width: Int) {
        mGbSelectionSpinner.setDropDownWidth(width)
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mGbSelectionSpinner.isEnabled = enabled
        // A disabled dropdown dims only the spinner to 40% opacity, not the whole container.
        mGbSelectionSpinner.alpha = if (enabled) {
            1f
        } else {
            0.4f
        }
    }

    /**
     * Define the background color of each dropdown item
     */
    fun setItemBackgroundColor(backgroundColor: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.itemBackgroundColor = backgroundColor
    }

    /**
     * Define the color of each dropdown item
     */
    fun setItemColor(itemColor: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.itemColor = itemColor
    }

    /**
     * Set the color for the selected dropdown item
     */
    fun setItemSelectedColor(selectedItemColor: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.selectedItemColor = selectedItemColor
    }

    /**
     * Define the spinner label
     */
    fun setLabel(label: String) {
        mSpinnerAdapter.setLabel(label)
    }

    /**
     * Define the color to apply to each dropdown item on press state
     */
    fun setPressedStateItemColor(pressedStateColor: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.pressedStateItemColor = pressedStateColor
    }

    /**
     * Define the primary color
     */
    fun setPrimaryColor(primaryColor: GBUIColor) {
        mSpinnerAdapter.spinnerStyle.primaryColor = primaryColor
    }

    /**
     * Define the secondary color
     */
    fun setSecondaryColor(secondaryColor: GBUIColor) {
        mSpinnerAdapter.spinnerStyle.secondaryColor = secondaryColor
    }

    /**
     * Set the color for the background of the selected dropdown item
     */
    fun setSelectedItemBackgroundColor(bgSelectedColor: GBUIColor) {
        mSpinnerAdapter.dropdownItemStyle.selectedItemBackgroundColor = bgSelectedColor
    }

    /**
     * Force the selection of a specific value
     */
    fun setSelectedValue(selectedValue: String) {
        // Builds a new item from the string instead of looking it up, so the value need not be
        // among the listed items.
        mSpinnerAdapter.setSelectedItem(GBUIDropdownItem(selectedValue))
    }

    interface OnDropdownEventListener
}
