/*
 * Builds JSON descriptions of the signed-in app user and passes each one, with a callback name
 * taken from the params string, to an OnGetUserInfo listener. getCurrentUser picks one of three
 * account shapes from GBAppUser's flags: classic, customer or classic V3. These are tagged
 * api_version 1, 2 and 3, and each is built by its own get*JSON method. The classic and customer
 * shapes refresh the user on an IO coroutine before building, while V3 starts a details load and
 * waits on its observable result on the main thread. getUserJson is a separate flatter, camelCase
 * shape chosen through isClassicV3 rather than the GBAppUser flags.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.getStringFromParams
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.refactJsonValueString
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.refractJsonWithEscape
import com.obvizo.v2.core.users.data.GBApiUserHelper.isClassicV3
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

abstract class PluginUserHelper {

    /**
     * Pairs the payload with the name of the callback to invoke, which is the success or the error
     * callback read from the params.
     */
    data class UserResult(val jsonResponse: JSONObject, val callback: String)

    companion object {

        /**
         * The listener is called on an IO thread for classic and customer users, on the main
         * thread for V3 users, and on the caller's thread when no user is logged in, so
         * implementations touching UI must switch threads themselves.
         */
        interface OnGetUserInfo {
            fun getUserInfo(result: UserResult)
        }

        /**
         * The checks run in order classic, customer, V3, and the first match wins, so a user valid
         * as both classic and customer gets the classic shape.
         */
        fun getCurrentUser(activity: Activity, params: String, userInfo: OnGetUserInfo) {
            val successCallback = getStringFromParams(params, "successCallback")
            val errorCallback = getStringFromParams(params, "errorCallback")

            val user = GBAppUser.instance()

            if (user.isValidClassicUser) {
                CoroutineScope(Dispatchers.IO).launch {
                    // The refresh's return value is discarded, so the JSON is built from whatever
                    // GBAppUser holds afterwards, even if the refresh failed.
                    GBApiUserManager.instance().doGetUserAndGetError()
                    userInfo?.getUserInfo(UserResult(getClassicUserJSON(), successCallback))
                }
            } else if (user.isValidCustomer) {
                CoroutineScope(Dispatchers.IO).launch {
                    GBApiUserManager.instance().doGetUserAndGetError()
                    userInfo?.getUserInfo(UserResult(getCustomerUserJSON(), successCallback))
                }
            } else if (user.isValidClassicUserV3) {
                (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).classicV3UserManager.getClassicUserV3Details()
                // Uses the main dispatcher because observing and removing observers on this
                // response is done on the main thread.
                CoroutineScope(Dispatchers.Main).launch {
                    val userDetailsResponse = (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).classicV3UserManager.userDetailsResponse
                    // Answer once the user details have been loaded successfully
                    userDetailsResponse.observe(activity as LifecycleOwner, object : Observer<Boolean?> {
                        override fun onChanged(success: Boolean?) {
                            if (success == true) {
                                userInfo?.getUserInfo(UserResult(getClassicV3UserJSON(), successCallback))
                                // Detaching after the first success keeps a later reload from
                                // answering the same request twice.
                                userDetailsResponse.removeObserver(this)
                            }
                        }

                    })
                }
            } else {
                // When no user is logged in, the reply is code 1 with a message, routed to the
                // errorCallback name.
                val json = JSONObject()
                try {
                    json.put("code", 1)
                    json.put("message", "There's no user logged in the app.")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                userInfo?.getUserInfo(UserResult(json, errorCallback))
            }
        }

        /**
         * Customer shape, api_version 2. Both login and email come from the customer's email, and
         * both the billing and shipping address ids come from the single default address.
         */
        fun getCustomerUserJSON(): JSONObject {
            val customer = GBAppUser.instance().customer
            val json = JSONObject()

            try {
                json.put("id", GBAppUser.instance().userId)
                json.put("api_version", 2)
                json.put("login", refactJsonValueString(customer.email))
                json.put("email", refactJsonValueString(customer.email))
                json.put("first_name", refactJsonValueString(customer.firstName))
                json.put("last_name", refactJsonValueString(customer.lastName))
                json.put("phone", refactJsonValueString(customer.phone))
                // Uses the pattern yyyy-MM-dd, so a birthday of 23 April 1990 becomes
                // "1990-04-23".
                json.put("birthday", refactJsonValueString(customer.getFormattedBday("yyyy-MM-dd")))
                json.put("addresses", customer.userAddressesJSON)

                json.put("default_billing_address_id", customer.defaultAddress)
                json.put("default_shipping_address_id", customer.defaultAddress)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return json
        }

        /**
         * Classic shape, api_version 1. The email comes from GBAppUser itself rather than from the
         * classic user, and it is not passed through refactJsonValueString like the other text
         * fields.
         */
        fun getClassicUserJSON(): JSONObject {

            val user = GBAppUser.instance().classicUser
            val json = JSONObject()

            try {
                json.put("id", GBAppUser.instance().userId)
                json.put("api_version", 1)

                json.put("login", refactJsonValueString(user.login))
                json.put("email", GBAppUser.instance().email)
                json.put("username", refactJsonValueString(user.getDisplayName()))
                json.put("picture_url", user.profilePictureUrl)
                json.put("description", refactJsonValueString(user.description))
                json.put("location", refactJsonValueString(user.location))
                json.put("coordinates", user.gelocJson)

                // Builds social_accounts from the profile section's configured services: for
                // indexes 0 until count it reads each service type and keeps only those where the
                // user has a non-null URL. With three services configured and URLs for two, the
                // object gets two keys; with a count of zero, it stays empty.
                val nbSocialServices = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())
                val socialAccounts = JSONObject()
                for (i in 0 until nbSocialServices) {
                    val sSocialType = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                    if (Utils.isStringNonNull(user.getAccountUrlWithSocialService(sSocialType))) {
                        socialAccounts.put(sSocialType, user.getAccountUrlWithSocialService(sSocialType))
                    }
                }

                json.put("groups", user.groupsJson)
                json.put("social_accounts", socialAccounts)
                json.put("custom_attribs", user.internAttribsJson)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return json
        }

        /**
         * V3 shape, api_version 3, read from the classic V3 module's user manager rather than from
         * GBAppUser, except for the id.
         */
        fun getClassicV3UserJSON(): JSONObject {
            val user = (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).classicV3UserManager.classicUserV3
            val json = JSONObject()
            try {
                json.put("id", GBAppUser.instance().userId)
                json.put("api_version", 3)
                json.put("login", refactJsonValueString(user.email))
                json.put("email", refactJsonValueString(user.email))
                json.put("first_name", refactJsonValueString(user.firstName))
                json.put("last_name", refactJsonValueString(user.lastName))
                // picture_url stays an empty string when the user has no picture. Otherwise it is
                // the portrait thumbnail URL at quarter-screen width.
                var userImage = ""
                if (user.picture != null) {
                    userImage = user.picture!!.getMediaUrl(ThumbFormat.PORTRAIT, CommonConstants.ImageSize.QUARTERSCREEN_WIDTH)
                }
                json.put("picture_url", userImage)
                json.put("access_levels", user.getAccessLevelsJSON())
                json.put("access_levels_renew_date", refactJsonValueString(user.accessLevelsRenewDate));
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }


        /**
         * Flatter camelCase shape without api_version. It branches on isClassicV3 instead of the
         * validity flags getCurrentUser uses, so the two methods can choose different account
         * types for the same user.
         */
        fun getUserJson(): JSONObject {
            val userJSON = JSONObject()
            if (isClassicV3()) {
                val user = (GBClassicV3ModuleManager.INSTANCE.bridgeImplementation as IClassicV3ModuleInterface).classicV3UserManager.classicUserV3
                try {

                    userJSON.put("userId", user.id)
                    userJSON.put("photoUrl", user.picture)
                    userJSON.put("email", refactJsonValueString(user.email))
                    // In the V3 branch userName is the first name, while the classic branch below
                    // uses the login.
                    userJSON.put("userName", refactJsonValueString(user.firstName)) //firstName
                    userJSON.put("displayName", refactJsonValueString(user.getDisplayName()))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                val user = GBAppUser.instance().classicUser
                try {
                    userJSON.put("userId", GBAppUser.instance().userId)
                    userJSON.put("userName", refactJsonValueString(user.login))
                    userJSON.put("displayName", refactJsonValueString(user.getDisplayName()))
                    userJSON.put("name", refactJsonValueString(user.name))
                    userJSON.put("photoUrl", user.profilePictureUrl)
                    userJSON.put("email", GBAppUser.instance().email)
                    userJSON.put("location", refactJsonValueString(user.location))
                    // The description goes through refactJsonValueString and then
                    // refractJsonWithEscape, unlike getClassicUserJSON, which applies only the
                    // first.
                    userJSON.put("description", refractJsonWithEscape(refactJsonValueString(user.description)))

                    val nbSocialServices = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())
                    // Collects the same filtered social URLs as getClassicUserJSON, but each URL
                    // also goes through refractJsonWithEscape and the keys sit under
                    // socialAccounts.
                    val socialJson = HashMap<String, Any>()
                    for (i in 0 until nbSocialServices) {
                        val sSocialType = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                        if (Utils.isStringNonNull(user.getAccountUrlWithSocialService(sSocialType))) {
                            socialJson[sSocialType] = refractJsonWithEscape(user.getAccountUrlWithSocialService(sSocialType))
                        }
                    }
                    userJSON.put("socialAccounts", socialJson)
                    // The attribs and groups entries carry the same JSON that getClassicUserJSON
                    // puts under custom_attribs and groups.
                    userJSON.put("attribs", user.internAttribsJson)
                    userJSON.put("groups", user.groupsJson)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return userJSON
        }
    }
}
