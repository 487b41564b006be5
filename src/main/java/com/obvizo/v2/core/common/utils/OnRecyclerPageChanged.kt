/*
 * Reports page changes of a horizontally scrolling RecyclerView, invoking the listener once
 * whenever scroll offset divided by visible extent lands exactly on a new whole number.
 */
package com.obvizo.v2.core.common.utils

import androidx.recyclerview.widget.RecyclerView

/**
 * Listener for detecting when a RecyclerView page changed.
 */
class OnRecyclerPageChanged(listener: ((Int) -> Unit)?) : RecyclerView.OnScrollListener() {
    private var listener: ((Int) -> Unit)?
    private var currentPosition = -1

    companion object {
        private const val TAG = "OnRecyclerPageChanged"
    }

    init {
        this.listener = listener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val pageFloat: Float = recyclerView.computeHorizontalScrollOffset().toFloat() / recyclerView.computeHorizontalScrollExtent()
        val newPosition: Int = pageFloat.toInt()
        // Example: offset 2160 with extent 1080 gives 2.0, page 2; offset 1500 gives about 1.39
        // and is ignored. The initial -1 lets page 0 be reported.
        if (currentPosition != newPosition && pageFloat - newPosition == 0f) {
            currentPosition = newPosition
            listener?.invoke(newPosition)
        }
    }
}
