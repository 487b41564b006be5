/*
 * After a purchase, clears the user subscriptions and the anonymous JWT. It does nothing when a
 * valid classic V3 user exists or when the current token is not valid.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreSelector

private suspend fun onSubscriptionPurchaseSuccess() {
    val classicUser = GBAppUser.instance()
    if (classicUser.isValidClassicUserV3) {
        return
    }

    // The selector store is cast to JWTStoreSelector, so any other selector type throws a
    // ClassCastException.
    if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
        // Clear subscriptions
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())

        // Logout anonymous user
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearAnonymousJWTokenAction())
    }
}
