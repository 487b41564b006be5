package com.obvizo.v2.core.forms.indicators

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters

abstract class GBFieldCommonIndicator(sectionId: String) : GBRecyclerViewIndicator<CommonListCellBaseUIParameters>(sectionId) {
    /**
     * False unless setIsLastItem is called. Subclasses read it in initCell.
     */
    var mIsLastItem = false
        private set

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setIsLastItem(isLastItem: Boolean): GBFieldCommonIndicator {
        mIsLastItem = isLastItem
        return this
    }
}
