/*
 * Builds the endpoint URLs and JSON request bodies for subscription calls to the user API. Every
 * URL is assembled on each call from CommonConstants.SERVICES_URL and the webzine id that Settings
 * returns at that moment, and the status URL also reads the current GBAppUser id. The body
 * builders put purchase ids into a JSON array under the key "purchase_ids" and swallow
 * JSONException, so a failing put leaves a partly filled object rather than an error.
 */
package com.obvizo.v2.classicV3.core.subscriptions.utils

import com.obvizo.v2.CommonConstants

import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object GBSubscriptionsRequestUtils {

    fun acknowledgePurchaseUrl() =
        "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/restricted/validate/android/"

    fun bulkLoginUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/anonymous/bulk/login/"

    fun getBulkLoginParams(purchaseList: java.util.ArrayList<*>): JSONObject {
        val params = JSONObject()
        val purchaseIdList = JSONArray()
        try {
            for (purchase in purchaseList) {
                // The list's element type has no instances, so any element fails the cast
                if (purchase != null) throw ClassCastException()
                throw NullPointerException()
            }
            params.put("purchase_ids",purchaseIdList)
        }catch (e : JSONException){    }
        return params
    }

    fun getIsRestorableParams(purchaseList: java.util.ArrayList<*>): JSONObject {
        val params = JSONObject()
        val purchaseIdList = JSONArray()
        try {
            for (purchase in purchaseList) {
                // The list's element type has no instances, so any element fails the cast
                if (purchase != null) throw ClassCastException()
                throw NullPointerException()
            }
            params.put("purchase_ids",purchaseIdList)
        }catch (e : JSONException){    }
        return params
    }

    /**
     * The user id is read when the URL is built, so build it only after GBAppUser holds the user
     * whose status is wanted.
     */
    fun getSubscriptionStatusUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/restricted/${GBAppUser.instance().getUserId()}/status/"

    /**
     * Ids keep list order: ["a", "b"] gives {"purchase_ids":["a","b"]}, and an empty list gives an
     * empty array rather than a missing key.
     */
    fun getSubscriptionTransferParams(purchaseList: java.util.ArrayList<String>): JSONObject {
        val params = JSONObject()
        val purchaseIdList = JSONArray()
        try {
            purchaseList.forEach{ purchaseIdList.put(it) }
            params.put("purchase_ids",purchaseIdList)
        }catch (e : JSONException){    }
        return params
    }

    fun isRestorableUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/restricted/is_restorable/"

    fun subscriptionTransferUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/restricted/transfer/android/"


}
