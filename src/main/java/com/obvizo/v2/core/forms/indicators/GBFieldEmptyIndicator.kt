/*
 * Supplies a GBFieldEmpty view as a list cell for one section, with the section id carried in
 * fresh UI parameters and applied together with objectData in initCell.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldEmpty

class GBFieldEmptyIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        parameters.mSectionId = mSectionId
        return parameters
    }

    override fun getViewCell(context: Context?, group: ViewGroup?): GBFieldEmpty {
        return GBFieldEmpty(context)
    }

    /**
     * Unlike the dropdown, price and time picker cells, no last-field flag is passed here; the
     * casts throw if the view is not a GBFieldEmpty or objectData is not a String or null.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, params: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFieldEmpty?)?.initField(params?.mSectionId, objectData as String?)
    }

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
