/*
 * Adapts map items for the horizontal slider: each item is wrapped in a cell indicator, and with
 * more than two items the list reports a thousand times its length so it can be swiped round as a
 * carousel. Positions passed to binding and view types are reduced modulo the real item count, and
 * selectIndicator marks one item as selected in every cell.
 */
package com.obvizo.v2.core.maps.list.mapslider.adapter

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.mapslider.indicator.MapSliderListCellIndicator

class MapSliderListAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter(context, sectionId) {

    var carouselEnabled = true
        private set

    override fun addListData(list: List<*>?, calculateColunms : Boolean) {
        val gbRecyclerSectionIndicatorLists = ArrayList<Any>()
        if (list != null) {
            for (tempObj in list) {
                gbRecyclerSectionIndicatorLists.add(MapSliderListCellIndicator(tempObj as GBMaps))
            }
        }
        addGBListIndicators(gbRecyclerSectionIndicatorLists, calculateColunms)

        // Carousel mode needs more than two items; with two or fewer the real count is used
        // unchanged.
        carouselEnabled = gbListRecycleViewIndicatores.size > 2
    }

    override fun getAdapterConfigs(): GBBaseAdapterConfigs {
        return GBBaseAdapterConfigs.Builder()
            .setLayoutManagerOrientation(RecyclerView.HORIZONTAL)
            .build()
    }

    val carrouselItemsCount get() = if (carouselEnabled) gbItemsCount * 1000 else gbItemsCount

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getItemCount(): Int {
        // An empty list reports 0, so the modulo calls below never run with a count of zero.
        return if (gbItemsCount > 0)
            carrouselItemsCount
        else 0
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position % gbItemsCount)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder as GBRecyclerViewHolder, position)
    }

    override fun onBindViewHolder(holder: GBRecyclerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position % gbItemsCount)
    }

    /**
     * Position must be a real index below the item count; every cell gets the selected item's id
     * and the whole list is rebound.
     */
    fun selectIndicator(position: Int) {

        val itemToSelect = (gbListRecycleViewIndicatores[position] as GBRecyclerViewIndicator).objectData
        val id = (itemToSelect as GBItem).id
        for (indicator in gbListRecycleViewIndicatores) {
            (indicator as MapSliderListCellIndicator).setSelectedItemId(id)
        }
        notifyDataSetChanged()
    }
}
