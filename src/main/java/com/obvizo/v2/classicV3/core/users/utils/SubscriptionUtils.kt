package com.obvizo.v2.classicV3.core.users.utils

import com.obvizo.v2.core.data.models.content.GBItem

/**
 * All method that will be needed by the User Subscription.
 */
object SubscriptionUtils {

    /**
     * Find the first item in the list that match with the searched id.
     */
    private fun findItemById(targetId: String, list: List<GBItem>) = list.firstOrNull { it.id.contentEquals(targetId) }

    /**
     * Return true if any Subscription is found in the both Subscription list
     * that gbItem contained and the current user subscriptions
     */
    fun areSubscriptionsMatching(gbItemSubscriptionIds: List<String>?, userSubscriptionIds: List<String>?) =
            getFirstMatchingSubscription(gbItemSubscriptionIds, userSubscriptionIds) != null

    /**
     * Get the first Subscription found in the both Subscription list
     * that gbItem contained and the current user subscriptions
     */
    fun getFirstMatchingSubscription(gbItemSubscriptionIds: List<String>?, userSubscriptionIds: List<String>?): String? {
        // A null or empty list on either side gives null, so areSubscriptionsMatching returns
        // false.
        if (gbItemSubscriptionIds.isNullOrEmpty() || userSubscriptionIds.isNullOrEmpty()) return null
        // The result follows the order of gbItemSubscriptionIds. For example, item ["a","b"] and
        // user ["b","a"] give "a".
        return gbItemSubscriptionIds.firstOrNull { userSubscriptionIds.contains(it) }
    }

    /**
     * Manage the secondary Subscription access rights at item level.
     * Switch the gbItems list into the restrictedItem list (by GbItem.id)
     * if it exist otherwise keep the original Item.
     */
    fun getRestrictedFilteredList(gbItems: List<GBItem>?, restrictedItems: List<GBItem>?): List<GBItem> {
        val filteredItems = mutableListOf<GBItem>()

        if (gbItems.isNullOrEmpty()) return filteredItems
        // With no restricted items, the result is a copy of gbItems. A null or empty gbItems gives
        // a new empty list.
        if (restrictedItems.isNullOrEmpty()) return gbItems.toMutableList()

        for (item in gbItems) {
            // The output keeps the order and size of gbItems. Restricted items whose id is not in
            // gbItems are never added, and with duplicate ids the first one wins.
            val restrictedItem = findItemById(item.id, restrictedItems)
            if (restrictedItem != null) {
                filteredItems.add(restrictedItem)
            } else {
                filteredItems.add(item)
            }
        }

        return filteredItems
    }
}
