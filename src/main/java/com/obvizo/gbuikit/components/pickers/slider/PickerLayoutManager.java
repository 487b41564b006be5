/*
 * Linear layout manager for a picker list that can lock vertical scrolling and reports the height
 * of a cell after each real layout pass. Callers register a listener and toggle the scroll flag.
 * onLayoutChildren looks up the view at the first visible position and passes its height to the
 * listener, or 0 when that view is not found.
 */
package com.obvizo.gbuikit.components.pickers.slider;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class PickerLayoutManager extends LinearLayoutManager {

    private boolean allowScroll = true;

    private CellSizeChangedListener cellSizeChangedListener;


    public PickerLayoutManager(Context context) {
        super(context);
    }


    public final void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    public final void setCellSizeChangedListener(CellSizeChangedListener cellSizeChangedListener) {
        this.cellSizeChangedListener = cellSizeChangedListener;
    }


    /**
     * Returning false stops vertical scrolling. The flag starts as true.
     */
    @Override
    public boolean canScrollVertically() {
        return allowScroll;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Pre-layout passes are skipped because their positions are temporary. An empty list
        // reports nothing.
        if (state != null && !state.isPreLayout() && getChildCount() > 0) {
            View view = findViewByPosition(findFirstVisibleItemPosition());
            int cellHeight = view == null ? 0 : view.getHeight();

            CellSizeChangedListener listener = this.cellSizeChangedListener;
            if (listener != null) {
                listener.onCellHeightChanged(cellHeight);
            }
        }
    }
}
