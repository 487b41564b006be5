/*
 * Builds a horizontal list whose cells each show the title of one PlayerSound. Every list element
 * is wrapped in a TransversalPlayerSoundTitleIndicator, and all of those indicators share the same
 * cell-width LiveData.
 */
package com.obvizo.v2.core.common.music.ui.transversal.adapters

import android.content.Context

import androidx.lifecycle.LiveData

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator

class TransversalPlayerSoundTitleAdapater(context: Context, sectionId: String?, private val cellWidthLiveData: LiveData<Int?>) : GBBaseRecyclerAdapter(context, GBBaseAdapterConfigs.Builder()
    // 0: horizontal orientation
    .setLayoutManagerOrientation(0)
    .build(), sectionId) {
    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    /**
     * A null list adds no indicators, but addGBListIndicators is still called with the empty list
     * and the given refreshList flag.
     */
    override fun addListData(list: List<*>?, refreshList: Boolean) {
        val indicators = ArrayList<GBRecyclerViewIndicator>()
        if (list != null) {
            for (data in list) {
                // Elements are cast to PlayerSound, so the list must hold only PlayerSound
                // objects.
                indicators.add(TransversalPlayerSoundTitleIndicator(data as PlayerSound, cellWidthLiveData))
            }
        }
        addGBListIndicators(indicators, refreshList)
    }
}
