/*
 * Base for the form-field recycler indicators. It holds the last-item flag and narrows the
 * library's initCell and refreshCell calls to CommonListCellBaseUIParameters, the parameter type
 * that every field indicator returns from getUIParameters. A cast from any other parameter type
 * throws, while null passes through as null.
 */
package com.obvizo.v2.core.forms.indicators

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

abstract class GBFieldCommonIndicator(sectionId: String) : GBRecyclerViewIndicator(sectionId) {
    /**
     * Read by the address, basic and date-picker indicators in initCell, so it must be set before
     * the cell is bound.
     */
    var mIsLastItem = false
        private set

    /**
     * Returns this so the flag can be set while an indicator is being built, in one expression.
     */
    fun setIsLastItem(isLastItem: Boolean): GBFieldCommonIndicator {
        mIsLastItem = isLastItem
        return this
    }

    /**
     * The field cells take CommonListCellBaseUIParameters: the library's calls are cast and passed
     * on to the typed methods below.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        initCell(holder, uiParameters as CommonListCellBaseUIParameters?)
    }

    /**
     * The library's position and rankInRow become the vertical and horizontal positions in the
     * field indicators' overrides.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        refreshCell(holder, adapter, uiParameters as CommonListCellBaseUIParameters?, position, rankInRow)
    }

    /**
     * Typed hook called through the override above; subclasses set up their field view here.
     */
    abstract fun initCell(holder: GBRecyclerViewHolder?, parameters: CommonListCellBaseUIParameters?)

    abstract fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, parameters: CommonListCellBaseUIParameters?, position: Int, rankInRow: Int)
}
