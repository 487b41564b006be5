/*
 * Implements the subscription interface by forwarding each call to the subscription cache, the
 * user store, the Google Play billing bridge, the app info store or the navigation utilities,
 * keeping no state of its own. Cache lookups receive the user's current subscription ids from the
 * user store on every call, so access checks follow the store at call time rather than a saved
 * copy. Billing calls are forwarded only while the Google Play billing module reports itself
 * activated and otherwise do nothing, and the restore flow starts only when app info enables
 * in-app purchases.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

class GBSubscriptionsManagerBridge : ISubscriptionManagerInterface {

    override fun saveItemForSubscriptions(gbItem: GBItem) {
        SubscriptionCacheManager.saveItemForSubscriptions(gbItem)
    }

    override fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        SubscriptionCacheManager.saveItemForFavoriteSubscriptions(gbItem)
    }

    override fun removeItemFromFavoriteSubscriptions(itemId: String) {
        SubscriptionCacheManager.removeItemFromFavoriteSubscriptions(itemId)
    }

    /**
     * The subscription ids come from getUserSubscriptions, so a user with no subscriptions is
     * checked against an empty list instead of null.
     */
    override fun getItemFromSubscriptionList(itemId: String): GBItem? {
        return SubscriptionCacheManager.getItemFromSubscriptionList(itemId, getUserSubscriptions())
    }

    override fun getAccessibleItemsFromCache(itemsIds: List<String>): List<GBItem> {
        return SubscriptionCacheManager.getAccessibleItemsFromCache(itemsIds,getUserSubscriptions())
    }

    override fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>): List<GBItem> {
        return SubscriptionCacheManager.getAccessibleItemsFromFavoriteCache(itemsIds,getUserSubscriptions())
    }

    override fun hasPremiumAccess(gbItem: GBItem): Boolean {
        // The cast requires the user store's selector to be a UserV3AppStoreSelector; any other
        // selector type throws ClassCastException here.
        val store = UserV3StoreManagement.selectorStore as UserV3AppStoreSelector
        return store.getHasPremiumAccess(gbItem)
    }

    override fun getUserSubscriptions(): ArrayList<String> {
        // A null subscription list becomes a new empty ArrayList, so callers and the cache lookups
        // above never receive null.
        return (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions ?: ArrayList()
    }

    override fun getRestrictedFilteredList(gbItems: List<GBItem>?, restrictedItems: List<GBItem>?): List<GBItem> {
        return SubscriptionUtils.getRestrictedFilteredList(gbItems, restrictedItems)
    }

    override fun initSubscriptionManager(context: Context) {
        // When the billing module is inactive this method does nothing; when active, its bridge
        // must be a GBInAppPurchaseBridge or the cast throws.
        if(GBGooglePlayBillingModuleManager().isModuleActivated){
            (GBGooglePlayBillingModuleManager().bridgeImplementation as GBInAppPurchaseBridge).initSubscriptionManager(context)
        }
    }

    override fun queryPurchases() {
        if(GBGooglePlayBillingModuleManager().isModuleActivated){
            (GBGooglePlayBillingModuleManager().bridgeImplementation as GBInAppPurchaseBridge).queryPurchases()
        }
    }

    override fun initRestorePurchase(context: Context) {
        // The restore process starts only when the flag is explicitly true; a missing app info,
        // missing state data, a null flag or false all skip it.
        if ((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled != null
                && (ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled!!)
            GBSubscriptionManager.initRestoreProcess(context)
    }


    override fun initSubscriptionNavigation(context: Context, isFromMenu: Boolean) {
        NavigationV3Utils.initSubscriptionNavigation(context, isFromMenu)
    }

    /**
     * Returns whatever the user store selector exposes for observing subscription changes, with
     * its type inferred from that selector.
     */
    override fun getUserSubscriptionsLiveData() =
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorGetUserSubscriptions()
}
