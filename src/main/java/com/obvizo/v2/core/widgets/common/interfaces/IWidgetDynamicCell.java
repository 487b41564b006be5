package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * Cell whose layout depends on its bound data once drawn (line counts, sizes). WidgetBaseIndicator
 * calls notifyDataSetChanged after each refresh, and the cell adjusts itself on its next pre-draw.
 */
public interface IWidgetDynamicCell {

    /**
     * Tells the cell that new data was bound and its content must be measured again.
     */
    void notifyDataSetChanged();
}
