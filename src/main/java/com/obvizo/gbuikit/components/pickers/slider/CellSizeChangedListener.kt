package com.obvizo.gbuikit.components.pickers.slider

/**
 * Told of the height of a picker cell after each layout.
 */
interface CellSizeChangedListener {
    fun onCellHeightChanged(cellHeight: Int)
}
