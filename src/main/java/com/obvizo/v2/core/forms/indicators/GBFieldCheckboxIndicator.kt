/*
 * Connects checkbox form fields to the recycler list. getViewCell makes a new GBFormCheckbox for
 * every cell, and initCell passes the stored section id and the object data, read as the field id,
 * to initField. Unlike the address, basic and date fields, it never passes mIsLastItem to the
 * view.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormCheckbox

class GBFieldCheckboxIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(sectionId: String) = CommonListCellBaseUIParameters().apply { mSectionId = sectionId }

    override fun getViewCell(context: Context, parent: ViewGroup) = GBFormCheckbox(context)

    /**
     * With reuse off, each checkbox cell keeps its checked state between binds.
     */
    override fun isViewAllowedReuse() = false

    override fun initCell(holder: GBRecyclerViewHolder?, parameters: CommonListCellBaseUIParameters?) {
        // A null holder skips initField; the object data must be a String or null, or the cast
        // throws.
        val view = holder?.view as GBFormCheckbox?
        view?.initField(parameters?.mSectionId, getObjectData() as String?)
    }

    /**
     * Empty, so a refresh leaves the checked boxes as they are.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?,
                             parameters: CommonListCellBaseUIParameters?, verticalPosition: Int, horizontalPosition: Int) {

    }
}
