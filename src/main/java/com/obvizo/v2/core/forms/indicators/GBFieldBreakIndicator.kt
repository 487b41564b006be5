/*
 * Connects form break cells, the title and helper blocks between fields, to the recycler list.
 * Each cell gets a new GBFormFieldBreak built for the stored section id. initCell passes the
 * section id and the object data, read as the field id, to initField. Unlike the input fields, it
 * never reads mIsLastItem.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFormFieldBreak

class GBFieldBreakIndicator(sectionId: String): GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(sectionId: String):  CommonListCellBaseUIParameters {
        return CommonListCellBaseUIParameters().apply { mSectionId = sectionId }
    }

    override fun getViewCell(context: Context, parent: ViewGroup): GBFormFieldBreak {
        return GBFormFieldBreak(context)
    }

    /**
     * One chained call: a null holder or view skips initField entirely, and object data that is
     * not a String or null makes the cast throw.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, parameters: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFormFieldBreak?)
                ?.initField(parameters?.mSectionId, getObjectData() as String?)
    }

    /**
     * With reuse off, each break cell keeps the text that initCell set.
     */
    override fun isViewAllowedReuse() = false

    /**
     * Empty, so a refresh changes nothing in the break.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?,
                             parameters: CommonListCellBaseUIParameters?, verticalPosition: Int, horizontalPosition: Int) {

    }
}
