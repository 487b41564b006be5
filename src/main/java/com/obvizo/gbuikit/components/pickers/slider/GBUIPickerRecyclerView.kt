package com.obvizo.gbuikit.components.pickers.slider

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.GBUIPickerTextView
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIPickerRecyclerView : RecyclerView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    /**
     * The adapter size (Makes the picker infinitely scrollable)
     */
    var pickerSize = 0
        set(value) {
            // Zero or negative sizes are ignored; the scroll listener divides by this value.
            if (value > 0) {
                field = value

                // Re-applying listener (to be sure to be the last one listening)
                clearOnScrollListeners()
                addOnScrollListener(this.scrollListener)

                // Applying the new picker size
                this.snapHelper.setPickerSize(field)
            }
        }


    /**
     * The cell height (pass it from the layout manager when it is measured)
     */
    var cellHeight = 0
        set(value) {
            if (value > 0) {
                field = value

                val newCellHeight = field

                // Update the list to fit the three cells height
                val layoutParams = layoutParams
                // The list shows exactly three rows: 40 px cells give a 120 px view.
                layoutParams.height = newCellHeight * 3

                // Set the center view fading edge
                setFadingEdgeLength(newCellHeight)

                invalidate()
            }
        }


    /**
     * Called when callable listener is set
     */
    var valueChangedListener: ValueChangedListener? = null


    /**
     * Layout manager
     */
    val pickerLayoutManager: PickerLayoutManager


    /**
     * Snap helper (to snap on the center of the picker)
     */
    private val snapHelper: PickerSnapHelper


    /**
     * Smooth scroller to adjust the picker scrolling
     */
    private val smoothScroller = CenterSmoothScroller(context)


    /**
     * The value to notify to the listener
     */
    var currentValue: String = String()
        private set


    init {
        pickerLayoutManager = PickerLayoutManager(context)
        pickerLayoutManager.setCellSizeChangedListener(cellSizeChangedListener)
        // Matches the three visible rows.
        pickerLayoutManager.initialPrefetchItemCount = 3
        layoutManager = pickerLayoutManager

        addOnItemTouchListener(onItemTouchListener)

        // Helps to snap on the center
        snapHelper = PickerSnapHelper(pickerSize)
        snapHelper.attachToRecyclerView(this)

        // Fading edge adjustments
        isVerticalFadingEdgeEnabled = true

        // Sets the default layout params (for margin adjustments)
        layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
    }


    /**
     * Full strength keeps the bottom fade constant regardless of scroll position.
     */
    override fun getBottomFadingEdgeStrength(): Float {
        return 1f
    }


    /**
     * The cell size changed listener
     */
    private val cellSizeChangedListener: CellSizeChangedListener
        get() = object : CellSizeChangedListener {
            override fun onCellHeightChanged(cellHeight: Int) {
                cellHeight.let {
                    // Only a changed height is applied, so the layout params are not rewritten on
                    // every measure.
                    if (it != this@GBUIPickerRecyclerView.cellHeight) {
                        this@GBUIPickerRecyclerView.cellHeight = it
                    }
                }
            }
        }


    /**
     * The on item touch listener, to intercept the scroll events and prevent the parent view to catch the gesture to scroll
     */
    private val onItemTouchListener: RecyclerView.OnItemTouchListener
        get() = object : RecyclerView.OnItemTouchListener {

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Nothing to do
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

                when (e.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // During a drag, the parent is asked not to take the gesture; returning
                        // false lets this view keep scrolling.
                        GBUiUtils.preventParentTouchEventFocus(this@GBUIPickerRecyclerView, true)
                    }
                }

                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // Nothing to do
            }

        }


    /**
     * The scroll listener for recyclerview scroll
     */
    private val scrollListener: RecyclerView.OnScrollListener
        get() = object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // validate current position and repeat if near the instable points
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // The stable range for the top row is 1..pickerSize. With pickerSize 5: top row 6
                // jumps to 1, 7 jumps to 2 (same values), and 0 jumps to 5 keeping the current
                // pixel offset.
                val position: Int = layoutManager.findFirstVisibleItemPosition()

                when {
                    (position != 1) && (position % pickerSize == 1) -> layoutManager.scrollToPosition(1)
                    (position != 1) && (position > pickerSize) && (position % pickerSize > 1) -> layoutManager.scrollToPosition(position % pickerSize)
                    (position == 0) -> layoutManager.scrollToPositionWithOffset(pickerSize, -recyclerView.computeVerticalScrollOffset())
                }

                // Update the picker current value
                val text: CharSequence? = layoutManager.findViewByPosition(position + 1)?.let {
                    return@let it.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView)?.let {
                        return@let it.text
                    }
                }

                text?.let {
                    // The listener fires only when the centre text actually changes.
                    if (currentValue != it.toString()) {

                        currentValue = it.toString()

                        valueChangedListener?.onValueChanged(currentValue)
                    }
                }

            }

        }


    /**
     * Gets the picker text for the given position
     *
     * @param position The position where the wanted picker text field is
     */
    fun getPickerTextAt(position: Int) = getRow(position)?.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView)


    /**
     * Gets the row at the given position index
     *
     * @param index The position where the wanted row is
     */
    fun getRow(index: Int): View? {
        // Returns null when the row is not currently laid out.
        return layoutManager?.findViewByPosition(index)
    }


    override fun getTopFadingEdgeStrength(): Float {
        return 1f
    }


    /**
     * Moves the scrollview to the given position
     */
    fun moveToPosition(position: Int) {
        // Offset 0 puts the position in the top row, so the centred row is position + 1.
        pickerLayoutManager.scrollToPositionWithOffset(position, 0)
    }


    /**
     * Forces the view to update its current value
     */
    fun forceUpdate() {
        // Update the picker current value
        var currentSelectedPosition = pickerLayoutManager.findFirstVisibleItemPosition()
        // Same centre-row read as the scroll listener, without the wrap jumps.
        var text: CharSequence? = layoutManager?.let {
            return@let it.findViewByPosition(currentSelectedPosition + 1)?.let {
                return@let it.findViewById<GBUIPickerTextView>(R.id.viewPickerTextView)?.let {
                    it.text
                }
            }
        }

        text?.let {
            if (currentValue != it.toString()) {

                currentValue = it.toString()
                val value = currentValue

                valueChangedListener?.onValueChanged(value)
            }
        }
    }


    /**
     * Called when the recyclerview scroll state has changed
     *
     * @param state The current recyclerview state
     */
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        // State idle and scroll not set in default position
        if ((state == SCROLL_STATE_IDLE) && (computeVerticalScrollOffset() % cellHeight != 0)) {
            smoothScroller.targetPosition = snapHelper.getSnapPosition(this)
            layoutManager?.startSmoothScroll(smoothScroller)
        }


    }


}
