/*
 * Puts map items into a single-column linear list made of split-style cells.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.indicators.MapsListSplitCellIndicator

class MapsListSplitRecyclerAdapter(context: Context, sectionId : String) : GBBaseRecyclerAdapter(context, sectionId) {

    override fun addListData(list: List<*>?, resetPage: Boolean) {
        // A null list leaves this null, and the null is passed on to addGBListIndicators. Each
        // element must be a GBMaps, or the cast throws.
        var listData : ArrayList<MapsListSplitCellIndicator>? = null
        list?.let { maps ->
            listData = ArrayList(maps.map { MapsListSplitCellIndicator(it as GBMaps) })
        }

        addGBListIndicators(listData, true)
    }

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT

    override fun getGBColumnsCount() = 1
}
