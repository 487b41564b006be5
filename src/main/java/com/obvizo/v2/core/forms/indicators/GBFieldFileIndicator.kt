/*
 * Supplies a file form field as a list cell for one section and hands each created view the
 * listener given at construction, so file events from every cell reach the same listener.
 */
package com.obvizo.v2.core.forms.indicators

import android.content.Context
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.forms.fields.GBFieldFile

class GBFieldFileIndicator(
    sectionId: String,
    private var fileFieldListener: GBFieldFile.FormFileFieldListener
) : GBFieldCommonIndicator(sectionId) {

    override fun getUIParameters(mSectionId: String?): CommonListCellBaseUIParameters {
        val parameters = CommonListCellBaseUIParameters()
        parameters.mSectionId = mSectionId
        return parameters
    }

    /**
     * The listener is attached when the view is built, before initCell runs initField on it.
     */
    override fun getViewCell(context: Context?, group: ViewGroup?): GBFieldFile {
        val field = GBFieldFile(context)
        field.setFormFieldListener(fileFieldListener)
        return field
    }

    /**
     * A null holder makes this a no-op, while an unexpected view or objectData type throws
     * ClassCastException.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, params: CommonListCellBaseUIParameters?) {
        (holder?.view as GBFieldFile?)?.initField(params?.mSectionId, objectData as String?)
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
