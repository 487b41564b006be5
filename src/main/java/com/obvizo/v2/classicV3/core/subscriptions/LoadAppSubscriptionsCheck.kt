/*
 * Sends the products listed in the app info store state to the Google Play billing bridge's
 * querySkuDetails. It does nothing when the billing module is not activated or the product map is
 * null or empty.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.classicV3.module.implementations.GBInAppPurchaseBridge
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector

/**
 * Queries the billing module for all available app products.
 */
internal suspend fun loadAppSubscriptionsCheck() {
    if (GBGooglePlayBillingModuleManager().isModuleActivated()) {
        val availableProducts = (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData
            ?.appInfo
            ?.products
            ?.values

        if (!availableProducts.isNullOrEmpty()) {
            // The values are read from the store a second time and copied into an ArrayList. The
            // !! relies on the emptiness check above still holding when this read happens.
            val products = ArrayList((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData
                ?.appInfo
                ?.products
                ?.values!!)

            (GBGooglePlayBillingModuleManager().getBridgeImplementation() as GBInAppPurchaseBridge)
                .querySkuDetails(products)
        }
    }
}
