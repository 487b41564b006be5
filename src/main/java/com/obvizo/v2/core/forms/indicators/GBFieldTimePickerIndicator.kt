/*
 * Supplies a time picker form field as a list cell for one section: getViewCell builds the
 * GBFieldTimePicker, and initCell sets its section id, objectData value and last-field flag.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker

class GBFieldTimePickerIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        parameters.mSectionId = mSectionId
        return parameters
    }

    override fun getViewCell(context: Context?, group: ViewGroup?): GBFieldTimePicker {
        return GBFieldTimePicker(context)
    }

    /**
     * The cast assumes the holder's view came from getViewCell, and objectData must be a String or
     * null, else ClassCastException.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, params: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFieldTimePicker?)?.initField(params?.mSectionId, objectData as String?)
        (holder?.view as GBFieldTimePicker?)?.setIsLastField(mIsLastItem)
    }

    override fun refreshCell(
        holder: GBRecyclerViewHolder?,
        adapter: GBBaseRecyclerAdapter?,
        params: CommonListCellBaseUIParameters?,
        position: Int,
        count: Int
    ) {
    }

    /**
     * Refuses reuse, and with refreshCell empty, content is applied only in initCell.
     */
    override fun isViewAllowedReuse() = false
}
