/*
 * Supplies a dropdown form field as a list cell for one section: getUIParameters wraps the section
 * id, getViewCell builds a GBFieldDropdown, and initCell fills that view from the id and
 * objectData.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldDropdown

class GBFieldDropdownIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        parameters.mSectionId = mSectionId
        return parameters
    }

    override fun getViewCell(context: Context?, group: ViewGroup?): GBFieldDropdown {
        return GBFieldDropdown(context)
    }

    /**
     * A null holder skips both calls, while a view of another type, or objectData that is neither
     * a String nor null, throws ClassCastException.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, params: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFieldDropdown?)?.initField(params?.mSectionId, objectData as String?)
        (holder?.view as GBFieldDropdown?)?.setIsLastField(mIsLastItem)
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
     * Refuses reuse, and since refreshCell is empty, initCell is the only place content is set.
     */
    override fun isViewAllowedReuse() = false
}
