package com.obvizo.recyclerindicator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one cell view created by a GBRecyclerViewIndicator. The adapter records which
 * indicator the cell currently shows each time it binds it.
 */
public class GBRecyclerViewHolder extends RecyclerView.ViewHolder {

    private GBRecyclerViewIndicator currentRecyclerViewIndicator;

    public GBRecyclerViewHolder(View view) {
        super(view);
    }

    /**
     * The cell view, the same object as itemView.
     */
    public View getView() {
        return itemView;
    }

    /**
     * The indicator bound to this holder last, null before the first bind.
     */
    public GBRecyclerViewIndicator getCurrentRecyclerViewIndicator() {
        return currentRecyclerViewIndicator;
    }

    public void setCurrentRecyclerViewIndicator(GBRecyclerViewIndicator indicator) {
        this.currentRecyclerViewIndicator = indicator;
    }
}
