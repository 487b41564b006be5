package com.obvizo.v2.classicV3.core.subscriptions.models

/**
 * A subscription product as shown on the landing page. id is the store product id, price is
 * already formatted with its currency, and the periods are ISO 8601 durations (e.g. "P1M"), empty
 * when there is none.
 */
data class GBProductDetails(
    val id: String,
    val price: String,
    val title: String,
    val description: String,
    val currencyCodeForPreview: String,
    val subscriptionPeriod: String,
    val freeTrialPeriod: String
) : GBSubscription() {

    /**
     * The store product id, the key of the app info products.
     */
    val productId: String
        get() = id

    val trialPeriod: String
        get() = freeTrialPeriod
}
