package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.GBUIPickerAdapter
import com.obvizo.gbuikit.components.pickers.slider.GBUIPickerRecyclerView
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.styles.GBUIFont

class GBUIBasePicker : RelativeLayout {

    // VIEWS
    private lateinit var viewPickerSlider: GBUIPickerRecyclerView


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Attaches the inflated layout to this view, so the slider is found with findViewById on
        // the next line.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
        viewPickerSlider = findViewById(R.id.viewPickerSlider)

        viewPickerSlider.valueChangedListener = pickerValueChangedListener
    }


    /**
     * This class-body initializer runs before the secondary constructor body, so LAYOUT_ID is
     * already set when the constructor inflates.
     */
    val LAYOUT_ID = R.layout.gb_base_picker


    /**
     * Picker adapter
     */
    private var pickerAdapter: GBUIPickerAdapter? = null


    /**
     * The styling for the picker
     */
    var pickerFont = GBUIFont()
        set(value) {
            field = value
            pickerAdapter?.setPickerFont(value)
        }


    /**
     * The displayed values in the picker slots
     */
    var displayedValues = arrayListOf<String>()
        set(value) {
            // The list passed in is kept and padded in place, so the caller's list gains the blank
            // entries.
            field = value

            // Allow or forbids picker to scroll if the list has fewer than three items
            viewPickerSlider.pickerLayoutManager.setAllowScroll(true)
            when {
                // Padding keeps all three visible rows filled: ["a"] becomes ["", "a", ""], ["a",
                // "b"] becomes ["", "a", "b"], and an empty list becomes three blanks.
                displayedValues.size == 1 -> {
                    displayedValues.add(0, "")
                    displayedValues.add("")
                    viewPickerSlider.pickerLayoutManager.setAllowScroll(false)
                }
                displayedValues.size < 3 -> {

                    for (i in displayedValues.size until 3) {
                        displayedValues.add(0, "")
                    }

                    viewPickerSlider.pickerLayoutManager.setAllowScroll(false)
                }
            }


            // Creates the picker adapter if doesn't exist yet or updates the existing one if already created
            if (pickerAdapter == null) {
                // The adapter holds this first list itself; later lists are copied into it by
                // setDataList.
                pickerAdapter = GBUIPickerAdapter(displayedValues)
                viewPickerSlider.setAdapter(pickerAdapter)
            } else {
                pickerAdapter?.setDataList(displayedValues)
            }

            // Uses the padded count, which the slider uses as the modulus for wrapping.
            viewPickerSlider.pickerSize = displayedValues.count()
        }


    /**
     * Called when the selected item on the picker has been changed
     */
    var valueChangedListener: ValueChangedListener? = null


    /**
     * The selected index for the picker
     */
    var selectedIndex: Int = 0
        private set(value) {
            // Out-of-range values are ignored, so a -1 from indexOf keeps the previous index.
            if ((displayedValues.count() > 0) && value >= 0 && value < displayedValues.count()) {
                field = value
            }
        }


    /**
     * Returns current page picker position
     */
    val currentPosition: Int
        get() = this.selectedIndex

    /**
     * Returns current page picker value
     */
    val currentValue: String
        get() {
            // Reads the centre row now and may fire valueChangedListener before returning.
            viewPickerSlider.forceUpdate()
            return viewPickerSlider.currentValue
        }


    /**
     * Returns the current selected row
     */
    private val currentPickerSlot: GBUIPickerTextView?
        get() = getPickerSlotAt(selectedIndex)


    /**
     * Returns the view on the selected row
     *
     * @param index the row number
     */
    private fun getPickerSlotAt(index: Int): GBUIPickerTextView? {
        return viewPickerSlider.getPickerTextAt(index)
    }


    /**
     * Picker value changed listener to redirect the event to the change value listener
     */
    private val pickerValueChangedListener: ValueChangedListener
        get() = object : ValueChangedListener {
            override fun onValueChanged(value: String?) {
                // The outer listener runs before selectedIndex is updated, so currentPosition
                // still gives the previous index inside the callback.
                valueChangedListener?.onValueChanged(value)

                // indexOf returns the first match, so duplicate or blank values map to their first
                // occurrence.
                value?.let {
                    // Sets the selected value index
                    selectedIndex = displayedValues.indexOf(it)
                }
            }
        }


    /**
     * Gets the index to move the picker to using the data index
     *
     * @param index the data index
     */
    private fun getRealIndexToSelect(index: Int): Int {
        // The picker centres the row below the first visible one, so the top row must be index -
        // 1. With 5 values, index 3 gives 2 and index 0 gives 4; position 4 is followed by
        // position 5, which shows value 0 in the doubled list.
        var realIndex = index - 1

        if (realIndex < 0) {
            realIndex = displayedValues.size - 1
        }

        return realIndex % displayedValues.size
    }


    /**
     * Returns the height of the rowa in the picker (without padding nor margins)
     */
    val rowHeight: Int
        get() = viewPickerSlider.cellHeight


    /**
     * Moves the picker to the given index
     *
     * @param index the index to move the picker to
     */
    fun selectIndex(index: Int) {
        if (displayedValues.isEmpty()) return
        viewPickerSlider.moveToPosition(getRealIndexToSelect(index))
    }


    /**
     * Moves the picker to the given value
     *
     * @param value the value to move the picker to
     */
    fun selectValue(value: String) {
        // A value not in the list selects index 0.
        var index = displayedValues.indexOf(value)

        if (index < 0) {
            index = 0
        }

        selectIndex(index)
    }


    companion object
}
