/*
 * Puts map items into a single-column linear list made of visual-style cells.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapListVisualCellIndicator

class MapsListVisualRecyclerAdapter(context: Context, sectionId: String) : GBBaseRecyclerAdapter(context, sectionId) {
    override fun addListData(list: List<*>?, resetPage: Boolean) {
        // Because this starts empty, a null list still passes an empty list on rather than null.
        // Each element must be a GBMaps, or the cast throws.
        val listData : ArrayList<MapListVisualCellIndicator> = ArrayList()
        list?.forEach {
            listData.add(MapListVisualCellIndicator(it as GBMaps))
        }
        addGBListIndicators(listData, true)
    }

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
