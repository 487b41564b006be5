/*
 * Binds one map entry to a card in a horizontally scrolling slider list. The recycler framework
 * calls getUIParameters, getViewCell, initCell and refreshCell through the base indicator. The
 * overrides narrow the generic parameter and view types to MapSliderCell ones and pass them to
 * typed overloads. initCell styles the cell once. refreshCell fills it with the item's title,
 * distance, address, thumbnail and selection state, drawing as selected the item whose id matches
 * the value given to setSelectedItemId.
 */
package com.obvizo.v2.core.maps.list.mapslider.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell
import com.obvizo.v2.core.maps.list.mapslider.view.MapSliderCell.MapSliderCellUIParams

class MapSliderListCellIndicator(item: GBMaps) : GBRecyclerViewIndicator(item) {

    /**
     * Compared with the item's id on every refreshCell, so a new value only shows once the cell is
     * refreshed again.
     */
    private var selectedItemId: String = ""

    override fun getUIParameters(sectionId: String): MapSliderCellUIParams {
        return MapSliderCellUIParams().generateParameters(sectionId)
    }

    override fun getViewCell(context: Context, group: ViewGroup?): MapSliderCell {
        return MapSliderCell(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder, uiParams: BaseUIParameters?) {
        // Throws ClassCastException unless the framework passes a MapSliderCellUIParams, as
        // getUIParameters builds.
        initCell(holder, uiParams as MapSliderCellUIParams)
    }

    fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder, uiParameters: MapSliderCellUIParams) {
        val view = gbRecyclerViewHolder.view as MapSliderCell
        view.initUI(uiParameters)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder, adapt: GBBaseRecyclerAdapter?, uiParams: BaseUIParameters?, startIndex: Int, endIndex: Int) {
        // The adapter must be non-null, since the !! throws otherwise, and the parameters must be
        // a MapSliderCellUIParams.
        refreshCell(holder, adapt!!, uiParams as MapSliderCellUIParams, startIndex, endIndex)
    }

    fun refreshCell(viewHolder: GBRecyclerViewHolder, adapter: GBBaseRecyclerAdapter, uiParameters: MapSliderCellUIParams, position: Int, lastPosition: Int) {
        val view = viewHolder.view as MapSliderCell
        // Subscription items use the overload that also takes the title font size, and other items
        // use the shorter one.
        if((objectData as GBMaps).isAvailableForSubscription) {
            view.titleView.configurePremiumItem(
                uiParameters.mTitleFont.size,
                (objectData as GBMaps).title,
                true
            )
        } else {
            view.titleView.configurePremiumItem((objectData as GBMaps).title, true)
        }

        // When distanceString fails Utils.isStringValid, the badge is set to GONE so it takes no
        // layout space. The address row below is handled the same way.
        if (Utils.isStringValid((objectData as GBMaps).distanceString)) {
            view.distanceView.visibility = View.VISIBLE
            view.distanceView.text = (objectData as GBMaps).distanceString
        } else {
            view.distanceView.visibility = View.GONE
        }

        if (Utils.isStringValid((objectData as GBMaps).address)) {
            view.addressContainer.visibility = View.VISIBLE
            view.addressText.text = (objectData as GBMaps).address
        } else {
            view.addressContainer.visibility = View.GONE
        }
        view.setIsSelected(selectedItemId == (objectData as GBMaps).id)
        DataManager.instance().loadItemImage((objectData as GBMaps).thumbnail, view.thumbImage, uiParameters.mDefaultBitmap)
    }

    fun setSelectedItemId(selectedItemId: String) {
        this.selectedItemId = selectedItemId
    }

}
