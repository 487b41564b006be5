/*
 * Keeps two in-memory registries of per-subscription disk caches, keyed by subscription id: one
 * for regular items and one for favorites. setSubscriptions or setupSubscriptions must run first
 * to create the caches, and lookups, saves and deletions do nothing for ids with no registered
 * cache. Item lookups walk the given subscription ids in order and fall back to DataManager's own
 * caches. Saves write only to caches of subscriptions the current user holds. Removing a
 * subscription deletes its cache directory from disk, and the bulk methods then drop the map
 * entry.
 */
package com.obvizo.v2.classicV3.core.data.content

import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBItem
import java.io.File

object SubscriptionCacheManager {

    private val subscriptionMap = HashMap<String, SubscriptionItemsDiskCache>()
    private val favoritesCacheSubscription = HashMap<String, SubscriptionItemsDiskCache>()



    /**
     * Deletes depth-first, removing children before their parent, because File.delete does not
     * remove a non-empty directory.
     */
    private fun deleteFileOrFolder(file: File) {
        if (file.isDirectory) {
            for (child in file.listFiles()) {
                deleteFileOrFolder(child)
            }
        }
        file.delete()
    }

    private fun getItemFromFavoriteSubscription(itemId: String, subscriptionId: String): GBItem? {
        val subscriptionCache = getFavoriteSubscriptionCache(subscriptionId)
        return subscriptionCache?.getGBItemById(itemId)
    }

    private fun getItemFromSubscription(itemId: String, subscriptionId: String): GBItem? {
        val subscriptionCache = getSubscriptionCache(subscriptionId)
        return subscriptionCache?.getGBItemById(itemId)
    }

    /**
     * Returns items in the order of itemsIds and drops ids found nowhere. With ids [a, b], where a
     * is in a subscription cache and b is in neither source, the result is [a]. DataManager is
     * consulted only when no subscription cache has the item.
     */
    fun getAccessibleItemsFromCache(itemsIds: List<String>, subscriptionIds: List<String>?): List<GBItem> {
        val items = ArrayList<GBItem>()

        for (itemId in itemsIds) {
            val itemFromSubscriptionList: GBItem? = getItemFromSubscriptionList(itemId, subscriptionIds)
            var itemFromCache: GBItem? = null
            if (itemFromSubscriptionList == null) {
                itemFromCache = DataManager.instance().getItemByIdInCache(itemId)
            }

            val finalItem = itemFromSubscriptionList ?: itemFromCache

            if (finalItem != null) {
                items.add(finalItem)
            }
        }

        return items
    }

    /**
     * Works the same way as getAccessibleItemsFromCache, but searches the favorites caches and
     * falls back to DataManager's favorite cache.
     */
    fun getAccessibleItemsFromFavoriteCache(itemsIds: List<String>, subscriptionIds: List<String>?): List<GBItem> {
        val items = ArrayList<GBItem>()

        for (itemId in itemsIds) {
            val favoriteItemFromSubscriptionList = getFavoriteItemFromSubscriptionList(itemId, subscriptionIds)
            val itemFromCache = if (favoriteItemFromSubscriptionList == null) {
                DataManager.instance().getFavoriteItemByIdInCache(itemId)
            } else {
                null
            }

            val finalItem = favoriteItemFromSubscriptionList ?: itemFromCache

            if (finalItem != null) {
                items.add(finalItem)
            }
        }

        return items
    }

    /**
     * The first subscription in list order whose favorites cache holds the item wins. A null or
     * empty list, or ids with no registered cache, give null.
     */
    fun getFavoriteItemFromSubscriptionList(itemId: String, subscriptionIds: List<String>?): GBItem? {
        var item: GBItem? = null
        if (!subscriptionIds.isNullOrEmpty()) {
            for (subscriptionId in subscriptionIds) {
                item = getItemFromFavoriteSubscription(itemId, subscriptionId)
                if (item != null) {
                    break
                }
            }
        }

        return item
    }

    fun getFavoriteSubscriptionCache(subscriptionId: String): SubscriptionItemsDiskCache? {
        var subscriptionItemsDiskCache: SubscriptionItemsDiskCache? = null
        if (favoritesCacheSubscription.containsKey(subscriptionId)) {
            subscriptionItemsDiskCache = favoritesCacheSubscription[subscriptionId]
        }

        return subscriptionItemsDiskCache
    }

    fun getItemFromSubscriptionList(itemId: String, subscriptionIds: List<String>?): GBItem? {
        var item: GBItem? = null
        if (!subscriptionIds.isNullOrEmpty()) {
            for (subscriptionId in subscriptionIds) {
                item = getItemFromSubscription(itemId, subscriptionId)
                if (item != null) {
                    break
                }
            }
        }

        return item
    }

    fun getSubscriptionCache(subscriptionId: String): SubscriptionItemsDiskCache? {
        var subscriptionItemsDiskCache: SubscriptionItemsDiskCache? = null
        if (subscriptionMap.containsKey(subscriptionId)) {
            subscriptionItemsDiskCache = subscriptionMap[subscriptionId]
        }

        return subscriptionItemsDiskCache
    }

    /**
     * Deletes the cache directory from disk but leaves the map entry in place;
     * removeFavoriteSubscriptionsCache and setSubscriptions remove the entry afterwards.
     */
    fun removeFavoriteSubscriptionCache(subscriptionId: String): Boolean {
        val found = favoritesCacheSubscription.containsKey(subscriptionId)
        if (found && favoritesCacheSubscription[subscriptionId]?.getSubscriptionDir() != null) {
            deleteFileOrFolder(favoritesCacheSubscription[subscriptionId]!!.getSubscriptionDir())
        }

        return false
    }

    /**
     * Clearing after the loop, rather than removing inside it, avoids changing the key set while
     * iterating over it.
     */
    fun removeFavoriteSubscriptionsCache() {
        for (subId in favoritesCacheSubscription.keys) {
            removeFavoriteSubscriptionCache(subId)
        }
        favoritesCacheSubscription.clear()
    }

    fun removeItemFromFavoriteSubscriptions(itemId: String) {
        // Removes the item from the favorites cache of every subscription the user holds, not only
        // the subscriptions the item lists. A null user subscription list means nothing is done.
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions ?: return
        for (userSub in userSubscriptions) {
            SubscriptionCacheManager.getFavoriteSubscriptionCache(userSub)?.deleteGBItemWithId(itemId)
        }
    }

    /**
     * Deletes only the directory; removeSubscriptionsCache and setSubscriptions drop the map entry
     * afterwards.
     */
    fun removeSubscriptionCache(subscriptionId: String): Boolean {
        val found = subscriptionMap.containsKey(subscriptionId)
        if (found && subscriptionMap[subscriptionId]?.getSubscriptionDir() != null) {
            deleteFileOrFolder(subscriptionMap[subscriptionId]!!.getSubscriptionDir())
        }

        return false
    }

    fun removeSubscriptionsCache() {
        for (subId in subscriptionMap.keys) {
            removeSubscriptionCache(subId)
        }
        subscriptionMap.clear()
    }

    fun saveItemForFavoriteSubscriptions(gbItem: GBItem) {
        // Saves the item into each favorites cache whose subscription appears among the item's
        // available subscriptions and is also held by the user. Subscriptions without a registered
        // cache are skipped.
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions ?: return
        val subIds = gbItem.getAvailableSubscriptions()
        for (subId in subIds) {
            if (userSubscriptions.contains(subId)) {
                getFavoriteSubscriptionCache(subId)?.saveGBItem(gbItem)
            }
        }
    }

    fun saveItemForSubscriptions(gbItem: GBItem) {
        // Applies the same filter as saveItemForFavoriteSubscriptions, but writes into the regular
        // item caches.
        val userSubscriptions = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).userSubscriptions ?: return
        val subIds = gbItem.getAvailableSubscriptions()
        for (subId in subIds) {
            if (userSubscriptions.contains(subId)) {
                getSubscriptionCache(subId)?.saveGBItem(gbItem)
            }
        }
    }

    /**
     * Brings both registries in line with the given ids: new ids get caches, and ids no longer
     * listed lose their directory and entry. A null or empty list wipes everything. For example,
     * with caches for [s1, s2] and input [s2, s3], s3 is added and s1 is deleted.
     */
    fun setSubscriptions(subscriptionIds: List<String>?) {
        if (!subscriptionIds.isNullOrEmpty()) {
            // These are live key views, so after setupSubscriptions they also contain the newly
            // added ids. Those ids are all in subscriptionIds, so they are kept.
            val subscriptionsMapKeys = subscriptionMap.keys
            val favoritesCacheSubscriptionsMapKeys = favoritesCacheSubscription.keys

            setupSubscriptions(subscriptionIds)

            // Ids to drop are collected first and removed after the loop, because removing from
            // the map while iterating its key view would throw ConcurrentModificationException.
            val deletedSubs = ArrayList<String>()
            for (key in subscriptionsMapKeys) {
                if (!subscriptionIds.contains(key)) {
                    removeSubscriptionCache(key)
                    deletedSubs.add(key)
                }
            }

            for (deletedSub in deletedSubs) {
                subscriptionMap.remove(deletedSub)
            }

            val deletedFavoriteSubs = ArrayList<String>()
            for (key in favoritesCacheSubscriptionsMapKeys) {
                if (!subscriptionIds.contains(key)) {
                    removeFavoriteSubscriptionCache(key)
                    deletedFavoriteSubs.add(key)
                }
            }

            for (deletedFavoriteSub in deletedFavoriteSubs) {
                favoritesCacheSubscription.remove(deletedFavoriteSub)
            }
        } else {
            removeSubscriptionsCache()
            removeFavoriteSubscriptionsCache()
        }
    }

    fun setupFavoriteSubscription(subscriptionId: String) {
        // An existing cache for the id is kept rather than replaced, so repeated setup calls leave
        // it unchanged. Ids rejected by Utils.isStringValid get no cache.
        if (Utils.isStringValid(subscriptionId) && favoritesCacheSubscription[subscriptionId] == null) {
            favoritesCacheSubscription[subscriptionId] = SubscriptionItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites", subscriptionId)
        }
    }

    fun setupSubscription(subscriptionId: String) {
        if (Utils.isStringValid(subscriptionId) && subscriptionMap[subscriptionId] == null) {
            subscriptionMap[subscriptionId] = SubscriptionItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items", subscriptionId)
        }
    }

    fun setupSubscriptions(subscriptionIds: List<String>?) {
        if (subscriptionIds != null) {
            for (subId in subscriptionIds) {
                setupSubscription(subId)
                setupFavoriteSubscription(subId)
            }
        }
    }

}
