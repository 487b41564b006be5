package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

/**
 * A product of the app catalog, as the products API returns it. Missing keys give empty strings,
 * so a product without an Android product id is recognisable by an empty androidProductId.
 */
class GBSubscriptionProduct(jsonObject: JSONObject?) {

    private val ANDROID_PRODUCT_ID = "android_product_id"
    private val PRICE = "price"
    private val TITLE = "title"
    private val DESCRIPTION = "description"
    private val SUBSCRIPTION_PERIOD = "subscription_period"
    private val FREE_TRIAL_PERIOD = "free_trial_period"

    var androidProductId: String = ""
        private set
    var priceValue: String = ""
        private set
    var title: String = ""
        private set
    var description: String = ""
        private set
    var subscriptionPeriod: String = ""
        private set
    var freeTrialPeriod: String = ""
        private set

    init {
        jsonObject?.let {
            androidProductId = it.optString(ANDROID_PRODUCT_ID)
            priceValue = it.optString(PRICE)
            title = it.optString(TITLE)
            description = it.optString(DESCRIPTION)
            subscriptionPeriod = it.optString(SUBSCRIPTION_PERIOD)
            freeTrialPeriod = it.optString(FREE_TRIAL_PERIOD)
        }
    }
}
