/*
 * Parses an app information JSON object into typed fields and also keeps the raw object. All
 * parsing happens once, in init. Each key is read only when it is present, so an absent key leaves
 * its field at null or false, and a null object leaves every field at its default. Product entries
 * are collected into a map keyed by their store id. Setters are private, so values stay as parsed
 * after construction.
 */
package com.obvizo.v2.core.data.models

import org.json.JSONObject

/**
 * Contains all the app information read from a JSON object.
 */
class GBClassicAppInfo(jsonObject: JSONObject?) {

    /**
     * JSON key names read in init; each field below is filled from the key with the matching name.
     */
    private val CREATED_AT = "created_at"
    private val UPDATED_AT = "updated_at"
    private val WEBZINE_ID = "webzine_id"
    private val NAME = "name"
    private val CONTACT_MAIL = "contact_mail"
    private val TWITTER_URL = "twitter_url"
    private val INSTAGRAM_URL = "instagram_url"
    private val FACEBOOK_URL = "facebook_url"
    private val LOGO = "logo"
    private val PHONE = "phone"
    private val PRIVACY_POLICY = "privacy_policy"
    private val PRIVACY_POLICY_TITLE = "privacy_policy_title"
    private val TERMS_OF_SERVICES = "terms_of_services"
    private val TERMS_OF_SERVICES_TITLE = "terms_of_services_title"
    private val DOMINANT_COLOR = "dominant_color"
    private val PRODUCT_IDS = "product_ids"
    private val ANDROID = "android"

    private val IAP_ACCOUNT_MANDATORY = "iap_account_mandatory"
    /**
     * Public flags default to false and change only when their key is present in the JSON.
     */
    var isIAPAccountMandatory: Boolean = false
        private set

    private val IN_APP_PURCHASE_ENABLED = "in_app_purchase_enabled"
    var inAppPurchaseEnabled: Boolean = false
        private set

    private val IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS = "iap_ads_global_disabled_for_subscribers"
    var iapAdsDisabledForSubscribers: Boolean = false
        private set

    /**
     * Holds the same object passed to the constructor, including when it is null.
     */
    var jsonObject: JSONObject? = null
        private set

    private var createdAt: String? = null

    private var updatedAt: String? = null

    private var webzineId: Int? = null
    private var name: String? = null
    var contactMail: String? = null
        private set
    private var twitterUrl: String? = null
    private var instagramUrl: String? = null
    private var facebookUrl: String? = null
    private var logo: String? = null
    private var phone: String? = null
    var privacyPolicy: String? = null
        private set
    var privacyPolicyTitle: String? = null
        private set
    var termsOfServices: String? = null
        private set
    var termsOfServicesTitle: String? = null
        private set
    private var dominantColor: String? = null
    /**
     * Keyed by each product's store id; it starts empty and stays empty when the key is missing or
     * does not hold an array.
     */
    var products: HashMap<String, GBAppInfoProduct> = HashMap()
        private set

    init {
        this.jsonObject = jsonObject

        if (jsonObject != null) {
            if (jsonObject.has(CREATED_AT))
                createdAt = jsonObject.optString(CREATED_AT)

            if (jsonObject.has(UPDATED_AT))
                updatedAt = jsonObject.optString(UPDATED_AT)

            if (jsonObject.has(WEBZINE_ID))
                // Stays null when the key is absent; when the key is present but not numeric,
                // optInt yields 0 instead.
                webzineId = jsonObject.optInt(WEBZINE_ID)

            if (jsonObject.has(NAME))
                name = jsonObject.optString(NAME)

            if (jsonObject.has(CONTACT_MAIL))
                contactMail = jsonObject.optString(CONTACT_MAIL)

            if (jsonObject.has(TWITTER_URL))
                twitterUrl = jsonObject.optString(TWITTER_URL)

            if (jsonObject.has(INSTAGRAM_URL))
                instagramUrl = jsonObject.optString(INSTAGRAM_URL)

            if (jsonObject.has(FACEBOOK_URL))
                facebookUrl = jsonObject.optString(FACEBOOK_URL)

            if (jsonObject.has(LOGO))
                logo = jsonObject.optString(LOGO)

            if (jsonObject.has(PHONE))
                phone = jsonObject.optString(PHONE)

            if (jsonObject.has(PRIVACY_POLICY))
                privacyPolicy = jsonObject.optString(PRIVACY_POLICY)

            if (jsonObject.has(PRIVACY_POLICY_TITLE))
                privacyPolicyTitle = jsonObject.optString(PRIVACY_POLICY_TITLE)

            if (jsonObject.has(TERMS_OF_SERVICES))
                termsOfServices = jsonObject.optString(TERMS_OF_SERVICES)

            if (jsonObject.has(TERMS_OF_SERVICES_TITLE))
                termsOfServicesTitle = jsonObject.optString(TERMS_OF_SERVICES_TITLE)

            if (jsonObject.has(DOMINANT_COLOR))
                dominantColor = jsonObject.optString(DOMINANT_COLOR)

            if (jsonObject.has(PRODUCT_IDS)) {
                // Any exception while reading entries, such as an element that is not a JSON
                // object, ends the loop silently; products added before it stay in the map.
                try {
                    val productIds = jsonObject.optJSONArray(PRODUCT_IDS)

                    // optJSONArray gives null when the value is not an array, so the let block is
                    // skipped.
                    productIds?.let {
                        for (i in 0 until it.length()) {
                            val product = GBAppInfoProduct(it.getJSONObject(i))
                            // Entries with a null or empty store id are dropped, and a repeated id
                            // overwrites the earlier entry, so ids a, b, a give two map entries
                            // with the last a kept.
                            if (product.productStoreId.isNullOrEmpty().not()) products[product.productStoreId!!] =
                                product
                        }
                    }
                } catch (ex: Exception) {
                }
            }

            if (jsonObject.has(IAP_ACCOUNT_MANDATORY)) {
                isIAPAccountMandatory = jsonObject.optBoolean(IAP_ACCOUNT_MANDATORY, false)
            }

            // Assigned on every parse rather than only when the key is present; a missing key
            // gives false, the same result as the guarded reads above.
            inAppPurchaseEnabled = jsonObject.has(IN_APP_PURCHASE_ENABLED)
                            && jsonObject.optBoolean(IN_APP_PURCHASE_ENABLED, false)

            if (jsonObject.has(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS))
                iapAdsDisabledForSubscribers = jsonObject.optBoolean(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS, false)

        }
    }
}
