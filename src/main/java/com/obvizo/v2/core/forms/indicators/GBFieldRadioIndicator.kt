/*
 * Supplies a radio form field as a list cell for one section, building a GBFormFieldRadio and
 * initialising it with the section id and objectData.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldRadio

class GBFieldRadioIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        parameters.mSectionId = mSectionId
        return parameters
    }

    /**
     * Unlike the sibling indicators, this override takes a non-null Context, so callers must pass
     * one.
     */
    override fun getViewCell(context: Context, group: ViewGroup?): GBFormFieldRadio {
        return GBFormFieldRadio(context)
    }

    /**
     * No last-field flag is set for radio cells, and the casts throw if the view or objectData has
     * another type.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, params: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFormFieldRadio?)?.initField(params?.mSectionId, objectData as String?)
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
