package com.obvizo.v2.modules.commerce.interfaces

import android.view.View

import com.obvizo.v2.core.common.views.BulletCounterView
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.data.commerce.models.GBOrder
import com.obvizo.v2.core.data.links.GBLinkContextBundle
import com.obvizo.v2.core.roots.BrowsingSettingsConstants
import com.obvizo.v2.modules.IWidgetsFactoryModule
import com.obvizo.v2.modules.commerce.IBridgeForCommerceWidgetsAndModules

/**
 * The commerce module's bridge (GBCommerceModuleManager.getBridgeImplementation): the shopping
 * bag's counters shown in the navigation, the module's widgets, its links, its checkout and its
 * caches.
 */
interface ICommerceModuleInterface : IBridgeForCommerceWidgetsAndModules {

    /**
     * The shop's currency, as the checkout uses it.
     */
    interface ProcessCurrency {
        /**
         * The amount written in the shop's currency (symbol, decimals), e.g. for a shipping price.
         */
        fun getCurrencyFormattedString(amount: Double): String?
    }

    /**
     * The checkout under way.
     */
    interface ProcessOrder {
        /**
         * The order being checked out, or null when there is none.
         */
        fun getCurrentOrder(): GBOrder?
    }

    /**
     * Shows the number of items in the bag on the bag link of a navigation menu of the given
     * width.
     */
    fun refreshTotalItemCounterBadge(view: View?, menuWidth: BrowsingSettingsConstants.MenuWidth?)

    /**
     * Loads the bag's content and hands it to callback (null when it cannot be had).
     */
    fun getBagVariants(callback: (List<GBBagVariant>?) -> Unit)

    /**
     * Shows the number of items in the bag on the counter; nothing for a null counter.
     */
    fun updateBulletCounterView(bulletCounterView: BulletCounterView?)

    /**
     * Loads the bag's content as published to the badges and hands it to callback. requestId
     * tells the requests of different badges apart.
     */
    fun getPublishedBagBadgeQuantity(requestId: Long, callback: (List<*>?) -> Unit)

    /**
     * Shows on the counter the number of items of the bag's content given by
     * getPublishedBagBadgeQuantity.
     */
    fun refreshBadge(bulletCounterView: BulletCounterView?, bagVariants: List<*>?)

    /**
     * The module's widget factory, asked for the widget types only it knows.
     */
    fun getWidgetFactory(): IWidgetsFactoryModule?

    /**
     * The shop's currency.
     */
    fun getProcessCurrency(): ProcessCurrency

    /**
     * The checkout under way.
     */
    fun getProcessOrder(): ProcessOrder

    /**
     * Opens the commerce item a link points to (a link to an item of a commerce section).
     */
    fun manageItemByIdLinkInCommerce(contextBundle: GBLinkContextBundle?)

    /**
     * Opens the commerce section a link points to (a link to a section by its type).
     */
    fun manageSectionTypeCommerceLinkInCommerce(contextBundle: GBLinkContextBundle?)

    /**
     * Opens the product detail of the variant skuref (of the product uuid when known).
     */
    fun navigateToFinalItem(contextBundle: GBLinkContextBundle?, uuid: String?, skuref: String?)

    /**
     * Empties the module's cache (settings screen of the classicV3 user API).
     */
    fun clearCommerceCache()

    /**
     * Deletes the module's downloaded files (settings screen).
     */
    fun cleanAssets()
}
