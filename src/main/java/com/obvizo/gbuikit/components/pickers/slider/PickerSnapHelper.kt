/*
 * Snaps the picker to the item just after the first visible one, which is the middle row of the
 * three shown. getSnapPosition returns the snap view's position, or NO_POSITION when there is no
 * layout manager or snap view.
 */
package com.obvizo.gbuikit.components.pickers.slider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class PickerSnapHelper(private var pickerSize: Int) : LinearSnapHelper() {


    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
        return (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + 1
    }


    fun getSnapPosition(recyclerView: GBUIPickerRecyclerView): Int {
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION

        val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION

        return layoutManager.getPosition(snapView)
    }


    fun setPickerSize(pickerSize: Int) {
        this.pickerSize = pickerSize
    }


}
