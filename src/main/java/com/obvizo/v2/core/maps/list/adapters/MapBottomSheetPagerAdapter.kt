/*
 * Supplies the map bottom sheet's pages as fragments for a map section, building on the shared
 * state pager adapter with the MAP module type. For each template the base class asks for, it
 * returns either a split list fragment or a visual list fragment. Each fragment gets the same
 * onItemsRetrieved callback, so retrieved items or errors reach the owner.
 */
package com.obvizo.v2.core.maps.list.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListVisualFragment
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType

class MapBottomSheetPagerAdapter(
    fm: FragmentManager,
    sectionId: String,
    type: TemplateType?,
    private val onItemsRetrieved: (items: Any?, error: Any?) -> Unit
) :
    GBFragmentStatePagerAdapter(fm, sectionId, type, ModuleType.MAP) {

    init {
        // Flags the adapter as having subsections before any page is created.
        hasSubsections = true

    }

    override fun createFragmentTemplate(
        sectionId: String?,
        subsectionIndex: Int,
        template: TemplateType,
        templateIndex: Int
    ): Fragment {

        // Only MAP_LIST_SPLIT gets the split fragment. Any other template falls back to the visual
        // list.
        return when (template) {
            TemplateType.MAP_LIST_SPLIT -> MapsListSplitFragment.newInstance(
                sectionId, subsectionIndex,
                onItemsRetrieved
            )

            else -> MapsListVisualFragment.newInstance(sectionId, subsectionIndex, onItemsRetrieved)
        }

    }


}
