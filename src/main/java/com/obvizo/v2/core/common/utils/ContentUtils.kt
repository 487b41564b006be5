package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

/**
 * Common methods for the Content management.
 */
object ContentUtils {

    /**
     * Gets the aggregation map for all the ids of contents to aggregate.
     * @param itemsList : the list of items.
     * @return Map<Parent section ID, List<Content ID>>
     */
    fun getAggregationMapFromItems(itemsList: List<GBItem>): Map<String, ArrayList<String>> {
        val aggregationIds: MutableMap<String, ArrayList<String>> = HashMap()
        for (item in itemsList) {
            // Only items that are not yet full versions and that the user has premium access to
            // are collected.
            if (!item.isFullVersion && (GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation() as IClassicV3ModuleInterface).subscriptionsManager.hasPremiumAccess(item)) {
                // Aggregation item should have a valid parent section ID
                if (Utils.isStringValid(item.parentSectionId)) {
                    // Groups content IDs by parent section. For example, items A and B in section
                    // 5 give {5: [A, B]}. The same item appearing twice adds its ID twice.
                    if (!aggregationIds.containsKey(item.parentSectionId)) {
                        aggregationIds[item.parentSectionId] = ArrayList<String>()
                    }
                    aggregationIds[item.parentSectionId]?.add(item.unformattedId)
                }

            }
        }
        return aggregationIds
    }
}
