/*
 * Connects basic form fields to the recycler list. getUIParameters stores the section id, and
 * getViewCell creates a new GBFieldBasic. initCell passes the section id and the object data, read
 * as the field id, to initField and then sets the last-field flag from mIsLastItem.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldBasic

class GBFieldBasicIndicator(sectionId: String) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(sectionId: String) = CommonListCellBaseUIParameters().apply { mSectionId = sectionId }

    override fun getViewCell(context: Context, parent: ViewGroup) = GBFieldBasic(context)

    /**
     * With reuse off, each basic field cell keeps the state that initCell gave it.
     */
    override fun isViewAllowedReuse() = false

    override fun initCell(holder: GBRecyclerViewHolder?, parameters: CommonListCellBaseUIParameters?) {
        // A null holder skips both calls; getObjectData must hold a String or null, or the cast
        // throws.
        val view = holder?.view as GBFieldBasic?
        view?.initField(parameters?.mSectionId,  getObjectData() as String?)
        view?.setIsLastField(mIsLastItem)
    }

    /**
     * Empty, so a refresh leaves the typed value untouched.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?,
                             parameters: CommonListCellBaseUIParameters?, verticalPosition: Int, horizontalPosition: Int) {

    }
}
