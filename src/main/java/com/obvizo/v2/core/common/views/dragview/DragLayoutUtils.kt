/*
 * Maps whether a view can still scroll up or down onto VerticalDragLayout.ViewScrollState.
 */
package com.obvizo.v2.core.common.views.dragview

import android.view.View

object DragLayoutUtils {

    fun View.getScrollState(): VerticalDragLayout.ViewScrollState = getViewScrollState(this)

    fun getViewScrollState(view: View): VerticalDragLayout.ViewScrollState {
        // A direction of -1 tests scrolling toward the top, so false means the top is reached.
        val isTopReached = !view.canScrollVertically(-1)
        val isBottomReached = !view.canScrollVertically(1)

        return when {
            // A view whose content fits entirely can scroll neither way, which gives NO_SCROLL.
            isTopReached && isBottomReached -> VerticalDragLayout.ViewScrollState.NO_SCROLL
            isTopReached && !isBottomReached -> VerticalDragLayout.ViewScrollState.ON_TOP
            !isTopReached && isBottomReached -> VerticalDragLayout.ViewScrollState.ON_BOTTOM
            else -> VerticalDragLayout.ViewScrollState.SCROLLING
        }
    }
}
