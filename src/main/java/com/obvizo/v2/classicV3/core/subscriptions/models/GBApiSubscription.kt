package com.obvizo.v2.classicV3.core.subscriptions.models

import org.json.JSONObject

/**
 * A subscription held by the user, as the subscription status API returns it: the store it was
 * bought on, its product sku and whether it still renews.
 */
class GBApiSubscription(jsonObject: JSONObject?) : GBSubscription() {

    enum class PlatformType {
        ANDROID,
        IOS,
        WEB,
        UNKNOWN;

        companion object {
            /**
             * Matching ignores case; any other value, null included, gives UNKNOWN.
             */
            fun fromValue(value: String?): PlatformType =
                values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }

    private val PLATFORM = "platform"
    private val PRODUCT_SKU = "product_sku"
    private val IS_RENEWABLE = "is_renewable"

    var platform: PlatformType = PlatformType.UNKNOWN
        private set
    var productSku: String = ""
        private set
    var isRenewable: Boolean = false
        private set

    init {
        jsonObject?.let {
            platform = PlatformType.fromValue(it.optString(PLATFORM, null))
            productSku = it.optString(PRODUCT_SKU)
            isRenewable = it.optBoolean(IS_RENEWABLE, false)
        }
    }
}
