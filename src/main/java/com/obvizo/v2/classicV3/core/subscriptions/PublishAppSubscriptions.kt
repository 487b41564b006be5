package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails

/**
 * Sets ArrayList<GBProductDetails> as value
 * to the [GBSubscriptionManager.mSubscriptionsDetailsLive] subscription list.
 */
internal fun publishAppSubscriptions(appSubscriptions: ArrayList<GBProductDetails>) {
    // This replaces the whole published list; nothing is merged with the previous value.
    GBSubscriptionManager.mSubscriptionsDetailsLive.setValue(ArrayList(appSubscriptions))
}
