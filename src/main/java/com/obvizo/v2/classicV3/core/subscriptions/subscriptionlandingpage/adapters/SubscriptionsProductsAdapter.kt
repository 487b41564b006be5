/*
 * Turns a list of product details into subscription product cells for a one-column grid. If no
 * subscription order is configured, the cells keep the list's order. Otherwise the list is
 * rearranged by the configured product settings ids, which are looked up in the shared app-info
 * store; that store's state and appInfo must be loaded, or the !! casts throw. Each cell is marked
 * horizontal when the adapter's layout orientation is 0.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators.SubscriptionProductIndicator
import com.obvizo.v2.core.data.appinfo.store.AppInfoState
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings

class SubscriptionsProductsAdapter(c: Context, adapterConfigs: GBBaseAdapterConfigs) : GBBaseRecyclerAdapter(c, adapterConfigs) {
    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.GRID_LAYOUT

    override fun getGBColumnsCount(): Int = 1

    override fun addListData(list: List<*>?, animated: Boolean) {
        val sortedIndicators = ArrayList<GBRecyclerViewIndicator>()
        val subscriptionOrder = Settings.getGbsettingsSubscriptionOrder()
        if(list != null){
            //If no sort indicator return default indicators
            if(subscriptionOrder == null || subscriptionOrder.isEmpty()) {
                list.forEach {
                    // orientation 0 is horizontal
                    sortedIndicators.add(SubscriptionProductIndicator(it as GBProductDetails,
                            adapterConfigs.layoutManagerOrientation == 0))
                }
            } else {
                // For each configured id, only the first list entry whose product settings id
                // matches is added. Entries that match no id are dropped. For example, order [b,
                // a] over products with settings ids a, b, c gives cells b then a, and c is left
                // out.
                subscriptionOrder.forEach { productId ->
                    for (details in list) {
                        val product = (ClassicAppInfoStoreManagement.stateData as AppInfoState?)!!.appInfo!!.products[(details as GBProductDetails).productId]
                        if (product?.productSettingsId != null && (ClassicAppInfoStoreManagement.stateData as AppInfoState?)!!.appInfo!!.products[details.productId]?.productSettingsId == productId) {
                            sortedIndicators.add(SubscriptionProductIndicator(details, adapterConfigs.layoutManagerOrientation == 0))
                            break
                        }
                    }
                }
            }

        }
        // This still runs when list is null, and it then passes an empty list.
        addGBListIndicators(sortedIndicators, animated)
    }
}
