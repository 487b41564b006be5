/*
 * Parses a social profile from a JSON object: scalar text fields, a location object, and lists of
 * custom fields and social accounts. A null object or absent keys leave the fields null. A list
 * element that is not an object makes the constructor throw JSONException, which is why the
 * constructor declares it.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONException
import org.json.JSONObject

class GBSocialUser @Throws(JSONException::class) constructor(jsonObject: JSONObject?) {

    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val LOCATION = "location"
    private val CUSTOM_FIELDS = "custom_fields"
    private val SOCIAL_ACCOUNTS = "social_accounts"
    private val COUNTRY = "country"
    private val REGION = "region"
    private val NEARBY_CITY = "nearby_city"

    private var id: String? = null
    private var createdAt: String? = null
    private var location: GBSocialLocation? = null
    private var customFields: ArrayList<GBSocialCustomField>? = null
    private var socialAccounts: ArrayList<GBSocialAccount>? = null
    private var country: String? = null
    private var region: String? = null
    private var nearbyCity: String? = null

    init {
        jsonObject?.let {
            if (jsonObject.has(ID))
                id = jsonObject.optString(ID)
            if (jsonObject.has(CREATEDAT))
                createdAt = jsonObject.optString(CREATEDAT)
            if (jsonObject.has(LOCATION)) {
                // A location value that is not an object passes null to GBSocialLocation.
                location = GBSocialLocation(jsonObject.optJSONObject(LOCATION))
            }
            if (jsonObject.has(CUSTOM_FIELDS)) {
                jsonObject.optJSONArray(CUSTOM_FIELDS)?.let {
                    customFields = arrayListOf<GBSocialCustomField>()
                    // len is the last index and the range is inclusive: three elements give i = 0,
                    // 1, 2, and an empty array gives 0..-1, which runs no iteration.
                    val len = it.length() - 1
                    for (i in 0 .. len) {
                        // getJSONObject throws on a non-object element, ending construction with
                        // customFields partly filled.
                        customFields?.add(GBSocialCustomField(it.getJSONObject(i)))
                    }
                }
            }
            if (jsonObject.has(SOCIAL_ACCOUNTS)) {
                jsonObject.optJSONArray(SOCIAL_ACCOUNTS)?.let {
                    socialAccounts = arrayListOf<GBSocialAccount>()
                    val len = it.length() - 1
                    for (i in 0 .. len) {
                        // Same inclusive range over the accounts array; a non-object element
                        // throws the same way.
                        socialAccounts?.add(GBSocialAccount(it.getJSONObject(i)))
                    }
                }
            }
            if (jsonObject.has(COUNTRY))
                country = jsonObject.optString(COUNTRY)
            if (jsonObject.has(REGION))
                region = jsonObject.optString(REGION)
            if (jsonObject.has(NEARBY_CITY))
                nearbyCity = jsonObject.optString(NEARBY_CITY)
        }

    }
}
