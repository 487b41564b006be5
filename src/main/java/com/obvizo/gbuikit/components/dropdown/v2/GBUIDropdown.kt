/*
 * A text field whose value is picked from a list in a popup instead of typed. A click on the
 * overlay does the work in order: it derives item and field heights from the border style and the
 * edit text height, computes a list height capped at three rows, picks an opening direction from
 * the field's window position, then builds the popup and adapter and shows them. After showing, a
 * one-shot pre-draw pass shrinks the popup if it runs past the screen. A global-layout listener
 * moves the popup whenever the field moves, for as long as it shows. dropdownOnScreenY ties these
 * steps together: it is set on show, compared on each layout, and set to -1 by resetPopup to stop
 * the tracking.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Dropdown field showing its items in a popup list.
 */
open class GBUIDropdown @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : GBUITextField(context, attrs, defStyleAttr) {

    var onItemSelectionListener: OnItemSelectionListener?
        get() = null
        set(listener) {}

    var hasItemSelected: Boolean = false
    private var dropdownItemHeight: Int = 0
    private var dropdownBorderSize: Int = 0
    var dropdownItemList = arrayListOf<String>()
    /**
     * Holds -1 when the current value is not in dropdownItemList, because indexOf returns -1 for a
     * missing value.
     */
    var selectedItemPosition: Int = -1
        private set
    internal var fieldHeight: Int = 0
    var dropdownListHeight: Float = 0f
    /**
     * -1 means the popup is not tracking the field's position; any other value is the field's last
     * known window Y.
     */
    internal var dropdownOnScreenY: Int = -1

    /**
     * Setting this also marks an item as selected and shows the title. With duplicate entries the
     * position is the first match; a value not in the list gives -1.
     */
    var selectedItem: String
        get() = text
        set(value) {
            super.text = value
            hasItemSelected = true
            selectedItemPosition = dropdownItemList.indexOf(value)
            showTitleIn()
        }

    init {

        // The text is not typed, it is picked from the popup list
        disableSimpleEditText()

        overlayView.setOnClickListener {

            // An empty list opens nothing.
            if (dropdownItemList.size > 0) {

                stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)

                // This must run first, because the list height and the direction both read the
                // item and field heights it sets.
                calculateRecyclerItemHeight()

                dropdownListHeight = calculateDropdownListHeight()

                // When neither direction fits fully, this call also overwrites dropdownListHeight,
                // so the popup height below uses the reduced value.
                val direction = getDropdownPopupDirection()
                GBUILog.d(TAG, "Dropdown opened ${direction.name}")

                // This local shadows the property and is taken from the current text, so it is -1
                // if the text is not a list entry.
                val selectedItemPosition = dropdownItemList.indexOf(text)

                val popup = GBUIDropdownPopup(context, this@GBUIDropdown, !hasItemSelected, direction, dropdownListHeight, selectedItemPosition, dropdownItemHeight)

                popup.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The window covers the list, the field and both shadow margins, e.g. 306 + 98 + 8
                // + 8 = 420 px.
                popup.height = (dropdownListHeight + fieldHeight + externalShadowView.shadowMarginTop + externalShadowView.shadowMarginBottom).toInt()

                popup.setOnUserDismissListener(object : GBUIDropdownPopup.OnUserDismissListener {
                    override fun onDismiss() {
                        GBUILog.d(TAG, "Popup dismissed by hardware back button or outside touch")
                        // Both dismiss paths stop position tracking the same way.
                        resetPopup()
                    }

                    override fun onDismissBySelection() {
                        GBUILog.d(TAG, "Popup dismissed by item selection")
                        resetPopup()
                    }
                })

                val adapter = DropdownAdapter(
                        data = dropdownItemList,
                        mFieldStyle = viewStyle?.fieldStyle,
                        mItemHeight = dropdownItemHeight,
                        mItemHPadding = GBUiUtils.convertDpToPixel(viewStyle?.getInnerHPaddings()!![viewStyle?.fieldStyle?.fieldDimension?.fieldSize]!!, context),
                        dropdownDirection = direction)

                adapter.setGetTextClickListener(object : DropdownAdapter.GetItemClickListener {
                    override fun getSelectedItemText(data: String?, position: Int, view: View?) {
                        // A null item becomes an empty string, which the setter then records as
                        // position -1.
                        selectedItem = data.orEmpty()
                        popup.dismiss()
                    }
                })

                popup.popupRecyclerView?.adapter = adapter

                displayDropdownPopup(popup)

                if (context is Activity) {
                    GBUiUtils.hideSoftKeyboard(context)
                }

                GBUiUtils.removeAllParentsFocus(this)



                // Each opening adds a new listener; it unregisters itself on the first layout
                // after its popup stops showing.
                borderBackgroundView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (!popup.isShowing) {
                            borderBackgroundView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } else {

                            val location = IntArray(2)
                            borderBackgroundView.getLocationInWindow(location)

                            // Follow the field when it moves on screen, unless the popup position was reset
                            if (dropdownOnScreenY != -1 && dropdownOnScreenY != location[1]) {

                                // The stored Y is updated first, so later layouts compare against
                                // the new position and skip the update when nothing moved.
                                dropdownOnScreenY = location[1]

                                when (popup.dropdownPopupDirection){
                                    GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> popup.update(0, (dropdownOnScreenY - externalShadowView.shadowMarginTop), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                    GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> popup.update(0, (dropdownOnScreenY - externalShadowView.shadowMarginTop - (dropdownListHeight + fieldHeight - editText.height)).toInt(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                }

                            }
                        }
                    }
                })

            }

        }

        simpleEditText.maxLines = 1
        titleInView.maxLines = 1

    }

    /**
     * Runs once, just before the popup's first draw, when the field's final window position is
     * known.
     */
    private fun adjustDropdownPopupOnScreen(popup: GBUIDropdownPopup) {

        popup.getContentView().viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {

                // Removed at once so the check runs a single time.
                popup.getContentView().viewTreeObserver.removeOnPreDrawListener(this)

                val location = IntArray(2)
                borderBackgroundView.getLocationInWindow(location)

                when (popup.dropdownPopupDirection) {
                    GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> {
                        // Example: with a screen of 2000 px, field Y 1700, fieldHeight 100 and
                        // list 300, the total is 2100, which exceeds 2000, so the list is cut to
                        // 2000 - 1800 = 200.
                        if (location[1] + fieldHeight + dropdownListHeight > GBUiUtils.getRealScreenHeight(context)) {
                            GBUILog.d(TAG, "Adjusting dropdown top to bottom popup dimensions")
                            dropdownListHeight = (GBUiUtils.getRealScreenHeight(context) - (location[1] + fieldHeight)).toFloat()
                            popup.update(0, (dropdownOnScreenY - externalShadowView.shadowMarginTop), ViewGroup.LayoutParams.MATCH_PARENT, (dropdownListHeight + fieldHeight).toInt())
                            popup.adapter.updateItemHeight(dropdownItemHeight, popup.getContentView().findViewWithTag<RecyclerView>(GBUIDropdownPopup.RECYCLERVIEW_TAG) as RecyclerView)
                        }
                    }
                    GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> {
                        if (location[1] - externalShadowView.shadowMarginTop - dropdownListHeight < 0) {
                            GBUILog.d(TAG, "Adjusting dropdown bottom to top popup dimensions")
                            // When opening upward, the list is limited to the space between the
                            // status bar and the field's top.
                            dropdownListHeight = (location[1] - GBUiUtils.getStatusBarHeight(context)).toFloat()
                            popup.update(0, (dropdownOnScreenY - externalShadowView.shadowMarginTop - (dropdownListHeight + fieldHeight - editText.height)).toInt(), ViewGroup.LayoutParams.MATCH_PARENT, (dropdownListHeight + fieldHeight).toInt())
                            popup.adapter.updateItemHeight(dropdownItemHeight, popup.getContentView().findViewWithTag<RecyclerView>(GBUIDropdownPopup.RECYCLERVIEW_TAG) as RecyclerView)
                        }
                    }
                }

                // Returning true lets the draw go ahead.
                return true
            }

        })

    }

    /**
     * Shows at most three rows, each an item plus a separator. Example: item 100 px, separator 2
     * px and five items give 306 px, plus the border converted from dp.
     */
    private fun calculateDropdownListHeight(): Float {
        val height = if (dropdownItemList.size > 3) {
            (dropdownItemHeight + context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * 3
        } else {
            (dropdownItemHeight + context.resources.getDimensionPixelSize(R.dimen.gb_ui_dropdown_item_separator)) * dropdownItemList.size
        }

        return height.toFloat() + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
    }

    private fun displayDropdownPopup(popup: GBUIDropdownPopup) {

        val location = IntArray(2)
        borderBackgroundView.getLocationInWindow(location)
        // Recording Y here turns on position tracking for the layout listener.
        dropdownOnScreenY = location[1]

        when (popup.dropdownPopupDirection) {
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM -> popup.showAtLocation(borderBackgroundView, Gravity.NO_GRAVITY, 0, (dropdownOnScreenY - externalShadowView.shadowMarginTop))
            // The popup is moved up so the field row stays over the field. Example: Y 1500, shadow
            // 8, list 306, fieldHeight 98 and editText height 100 give y = 1500 - 8 - 304 = 1188.
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP -> popup.showAtLocation(borderBackgroundView, Gravity.NO_GRAVITY, 0, (dropdownOnScreenY - externalShadowView.shadowMarginTop - (dropdownListHeight + fieldHeight - editText.height)).toInt())
        }

        adjustDropdownPopupOnScreen(popup)

    }

    private fun getDropdownPopupDirection(): GBUIDropdownPopup.DropdownPopupDirection {

        val screenHeight = GBUiUtils.getRealScreenHeight(context)

        val location = IntArray(2)
        borderBackgroundView.getLocationInWindow(location)

        val y = location[1]

        // Downward is preferred whenever the full list fits below the field.
        return if (y + fieldHeight + dropdownListHeight < screenHeight) {
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
        } else if (y - dropdownListHeight > 0) {
            GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
        } else {
            // Dropdown list can't be totally displayed, so we take biggest range (top-to-bottom or bottom-to-top)
            val heightFromTop = y - GBUiUtils.getStatusBarHeight(context)
            val heightFromBottom = screenHeight - (y + fieldHeight)

            // When both sides have the same space, the popup opens downward.
            if (heightFromTop > heightFromBottom) {
                dropdownListHeight = heightFromTop.toFloat()
                GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_BOTTOM_TO_TOP
            } else {
                dropdownListHeight = heightFromBottom.toFloat()
                GBUIDropdownPopup.DropdownPopupDirection.DROPDOWN_TOP_TO_BOTTOM
            }
        }
    }

    /**
     * Setting -1 stops the layout listener from moving the popup. The forced layout callback lets
     * a listener whose popup is no longer showing unregister itself.
     */
    internal fun resetPopup() {
        dropdownOnScreenY = -1
        borderBackgroundView.viewTreeObserver.dispatchOnGlobalLayout()
    }



    /**
     * Returns an empty map, so no state transitions are configured.
     */
    override fun getTransitions(): GBUIStateTransitionMap<GBUITextField> {
        return GBUIStateTransitionMap()
    }

    /**
     * The border size comes from the focus border style, then from the field border style. If
     * neither exists, the previous value is kept (0 at first).
     */
    fun calculateRecyclerItemHeight() {
        if (viewStyle?.fieldStyle?.focusStyle?.borderStyle != null) {
            dropdownBorderSize = viewStyle?.fieldStyle?.focusStyle?.borderStyle?.size!!
        } else {
            if (viewStyle?.fieldStyle?.borderStyle != null) {
                dropdownBorderSize = viewStyle?.fieldStyle?.borderStyle?.size!!
            }
        }
        // Example: editText height 100 and a 1 dp border at density 2 (2 px) give item 96 and
        // fieldHeight 98. If the two borders reach or exceed the height, the item height is 0.
        dropdownItemHeight = if (GBUiUtils.convertDpToPixel(dropdownBorderSize, context) * 2 >= editText.height) {
            0
        } else {
            editText.height - GBUiUtils.convertDpToPixel(dropdownBorderSize, context) * 2
        }

        fieldHeight = dropdownItemHeight + GBUiUtils.convertDpToPixel(dropdownBorderSize, context)
    }

    /**
     * An out-of-range index is ignored and leaves the selection unchanged.
     */
    fun setSelectedItem(index: Int) {
        if (index >= 0 && index < dropdownItemList.size) {
            selectedItem = dropdownItemList[index]
        }
    }

    fun showTitleIn() {
        // Only the title-in style swaps the animated hint for the fixed title.
        if (viewStyle is GBUIDropdownTitleInStyle) {
            titleInView.visibility = View.VISIBLE
            animatedHint.visibility = View.GONE
        }
    }

    interface OnItemSelectionListener {
    }

    companion object {
        val TAG = GBUIDropdown::class.java.simpleName
    }
}
