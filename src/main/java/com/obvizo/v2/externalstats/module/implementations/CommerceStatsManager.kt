/*
 * Turns a cart change on a product variant into flat item fields for commerce stats. The override
 * first looks up the section title of the product's first collection. Only when that title is
 * valid does it pass the id, title, section, option text, quantity and price to the flat overload.
 * Any exception raised during lookup is logged and swallowed, so callers never see it. A null
 * variant is ignored.
 */
package com.obvizo.v2.externalstats.module.implementations

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel
import com.obvizo.v2.core.data.commerce.models.GBVariant
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.data.types.BagActionType
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

class CommerceStatsManager : ICommerceStatsInterface {

    private val TAG = "CommerceFirebaseStatsManager"
    private val CHECKOUT_PATH = "checkout_path"
    private val PAYMENT_METHOD = "payment_method"


    override fun trackCartEvent(variant: GBVariant?, quantity: Long, actionType: BagActionType) {
        if (variant != null) {
            try {
                // The first collection id becomes a string through the "" prefix, for example 42
                // becomes "42". It is then mapped to a commerce section id, whose title is read.
                val collectionName = Settings.getGbsettingsSectionsTitle(Settings.getCommerceSectionId("" + variant.product.getCollectionIdFromIndex(0)))
                // items without a section title are not tracked
                if(Utils.isStringValid(collectionName)) {
                    // A product that is not an AbsCommerceBaseModel throws here, and the catch
                    // below logs it.
                    trackCartEvent((variant.product as AbsCommerceBaseModel).id, variant.product.title, collectionName, variant.optionsTextStats, quantity, variant.price, actionType)
                }
            } catch (e: Exception) {
                GBLog.e(TAG, e.message, e)
            }
        }
    }

    fun trackCartEvent(itemId: String, itemName: String, itemCategory: String, itemVariant: String, quantity: Long, price: Double, actionType: BagActionType) {

    // The !! throws if the module is activated without a bridge. This is caught only when the call
    // comes from the override above.
    if ( GBCommerceModuleManager.getInstance().isModuleActivated ) {
        val commerceStats = GBCommerceModuleManager.getInstance().bridgeImplementation!! as ICommerceStatsInterface
    }
    }
}
