/*
 * Binds a photo string to a slideshow cell inside a recycler indicator. getViewCell creates a
 * VisualGrenadineSlideshowCell, and getUIParameters builds the section's
 * MapsListVisualCellUIParams. The untyped initCell and refreshCell overrides cast those parameters
 * and forward to typed overloads. Only refreshCell does work: it loads the image named by
 * objectData into the cell's image view.
 */
package com.obvizo.v2.core.common.views.grenadine.visual.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineSlideshowCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell

class VisualGrenadineSlideshowIndicator(photo: String) :
    GBRecyclerViewIndicator(photo) {

    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        // A null holder fails at the !! operator. Parameters of any other type than those from
        // getUIParameters fail the cast.
        initCell(holder!!, uiParameters as MapsListVisualCell.MapsListVisualCellUIParams)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        // The holder passes through still nullable and is only dereferenced inside the typed
        // overload.
        refreshCell(holder, adapter, uiParameters as MapsListVisualCell.MapsListVisualCellUIParams, position, rankInRow)
    }

    fun initCell(
        gbRecyclerViewHolder: GBRecyclerViewHolder,
        uiParameters: MapsListVisualCell.MapsListVisualCellUIParams
    ) {
        // Nothing to set up here; the image is loaded in refreshCell
    }

    fun refreshCell(
        holder: GBRecyclerViewHolder?,
        adapter: GBBaseRecyclerAdapter?,
        uiParameters: MapsListVisualCell.MapsListVisualCellUIParams,
        position: Int,
        incrementedIndicatorPosition: Int
    ) {
        // Needs objectData to be a String and the holder's view to be the cell type getViewCell
        // creates. Otherwise a cast fails. The parameters' default bitmap is passed along with the
        // target view.
        DataManager.instance().loadItemImage(
            objectData as String,
            (holder!!.view as VisualGrenadineSlideshowCell).mImageView,
            uiParameters.mDefaultBitmap
        )
    }

    override fun getUIParameters(sectionId: String): MapsListVisualCell.MapsListVisualCellUIParams =
        MapsListVisualCell.MapsListVisualCellUIParams().generateParameters(sectionId)

    override fun getViewCell(context: Context, parent: ViewGroup): VisualGrenadineSlideshowCell =
        VisualGrenadineSlideshowCell(context)
}
