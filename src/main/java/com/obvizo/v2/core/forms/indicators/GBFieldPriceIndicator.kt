/*
 * Supplies a price form field as a list cell for one section: the section id travels in parameters
 * made by getUIParameters, and initCell loads it plus objectData into the GBFieldPrice that
 * getViewCell built.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldPrice

class GBFieldPriceIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        parameters.mSectionId = mSectionId
        return parameters
    }

    override fun getViewCell(context: Context?, group: ViewGroup?): GBFieldPrice {
        return GBFieldPrice(context)
    }

    /**
     * Besides the value, the inherited mIsLastItem flag is forwarded through setIsLastField.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, params: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFieldPrice?)?.initField(params?.mSectionId, objectData as String?)
        (holder?.view as GBFieldPrice?)?.setIsLastField(mIsLastItem)
    }

    /**
     * Empty: once initCell has run, this indicator never updates the view again.
     */
    override fun refreshCell(
        holder: GBRecyclerViewHolder?,
        adapter: GBBaseRecyclerAdapter?,
        params: CommonListCellBaseUIParameters?,
        position: Int,
        count: Int
    ) {
    }

    override fun isViewAllowedReuse() = false
}
