/*
 * Implements IClassicV3ContentManager as a thin pass-through: each method forwards its arguments
 * unchanged to ContentV3RequestUtils or ContentV3Requests and keeps no state. The URL and
 * accessible-item methods return their data directly, while the restricted-item methods deliver
 * results only through the supplied listener.
 */
package com.obvizo.v2.classicV3.module.implementations

import com.obvizo.v2.classicV3.core.data.content.ContentV3RequestUtils
import com.obvizo.v2.classicV3.core.data.content.ContentV3Requests
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener
import com.obvizo.v2.core.data.content.OnRetrieveOneFVItemListener
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager

class GBClassicV3ContentManager : IClassicV3ContentManager {

    override fun getGetItemUrl(sectionId: String, itemId: String): String? {
        return ContentV3RequestUtils.getGetItemUrl(sectionId, itemId)
    }

    /**
     * The filtering rule lives in ContentV3Requests; this class never inspects the items.
     */
    override fun getAccessibleItems(sourceList: List<GBItem>): List<GBItem> {
        return ContentV3Requests.getAccessibleItems(sourceList)
    }

    /**
     * The Aggregate methods map onto getRestrictedItemsAsync and getRestrictedItemsSync in
     * ContentV3Requests, which take the same parameter map.
     */
    override fun getRestrictedItemsAggregateAsync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
        ContentV3Requests.getRestrictedItemsAsync(aggregatedParams, fvItemsListener)
    }

    override fun getRestrictedItemsAggregateSync(aggregatedParams: Map<String, List<String>>, fvItemsListener: OnRetrieveFVItemsListener) {
        ContentV3Requests.getRestrictedItemsSync(aggregatedParams, fvItemsListener)
    }

    override fun getOneRestrictedItemSync(sectionId: String, itemId: String, fvItemListener: OnRetrieveOneFVItemListener) {
        ContentV3Requests.getOneRestrictedItemSync(sectionId, itemId, fvItemListener)
    }
}
