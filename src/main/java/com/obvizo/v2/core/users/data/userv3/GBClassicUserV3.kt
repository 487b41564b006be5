/*
 * Holds a V3 user profile parsed from a JSON object. The constructor and refreshUserFromJson share
 * one path: every parsed field is cleared, the raw object is kept, then only the keys present in
 * the JSON are copied, so a refresh never keeps values from the previous object. Nested values
 * become GBMedia, GBSocialUser and GBGroup instances, and access levels are kept as strings that
 * can be rebuilt into a JSONArray.
 */
package com.obvizo.v2.core.users.data.userv3

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import org.json.JSONArray
import org.json.JSONObject

class GBClassicUserV3(jsonObject: JSONObject? = null) {
    private val TAG = GBClassicUserV3::class.simpleName

    /**
     * JSON keys read by refreshUserFromJson.
     */
    private val ID = "id"
    private val EMAIL = "email"
    private val CREATED_AT = "created_at"
    private val IS_ACTIVE = "is_active"
    private val FIRST_NAME = "first_name"
    private val LAST_NAME = "last_name"
    private val CUSTOM = "custom"
    private val PICTURE = "picture"
    private val SOCIAL_USER = "social_user"
    private val LAST_LOGIN = "last_login"
    private val GROUPS = "groups"
    private val ACCESS_LEVELS = "access_levels"
    private val ACCESS_LEVELS_RENEW_DATE = "access_levels_renew_date"

    var id: String? = null
        private set
    var email: String? = null
        private set
    var createdAt: String? = null
        private set
    var isActive: Boolean? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    private var custom: String? = null
    /**
     * Only picture is writable from outside; any value set that way is cleared on the next
     * refresh.
     */
    var picture: GBMedia? = null
    var socialUser: GBSocialUser? = null
        private set
    private var lastLogin: String? = null
    private var groups: ArrayList<GBGroup>? = null
    var accessLevels: ArrayList<String>? = null
        private set
    var accessLevelsRenewDate: String? = null
        private set
    /**
     * Holds the last object passed in, including null; resetUser leaves it alone, but refresh
     * overwrites it right after the reset.
     */
    var jsonObject: JSONObject? = null
        private set

    init {
        refreshUserFromJson(jsonObject)
    }

    private fun resetUser() {
        id = null
        email = null
        createdAt = null
        isActive = null
        firstName = null
        lastName = null
        custom = null
        picture = null
        socialUser = null
        lastLogin = null
        groups = null
        accessLevels = null
        accessLevelsRenewDate = null
    }

    fun refreshUserFromJson(jsonObject: JSONObject?) {
        resetUser()

        this.jsonObject = jsonObject
        // With null input the user stays fully cleared.
        jsonObject?.let {
            if (jsonObject.has(ID))
                id = jsonObject.optString(ID)
            if (jsonObject.has(EMAIL))
                email = jsonObject.optString(EMAIL)
            if (jsonObject.has(CREATED_AT))
                createdAt = jsonObject.optString(CREATED_AT)
            if (jsonObject.has(IS_ACTIVE))
                isActive = jsonObject.optBoolean(IS_ACTIVE)
            if (jsonObject.has(FIRST_NAME))
                firstName = jsonObject.optString(FIRST_NAME)
            if (jsonObject.has(LAST_NAME))
                lastName = jsonObject.optString(LAST_NAME)
            if (jsonObject.has(CUSTOM))
                custom = jsonObject.optString(CUSTOM)
            if (jsonObject.has(PICTURE))
                picture = GBMedia(jsonObject.optJSONObject(PICTURE))
            if (jsonObject.has(SOCIAL_USER))
                // A social_user value that is not an object passes null, which yields a
                // GBSocialUser with every field null.
                socialUser = GBSocialUser(jsonObject.optJSONObject(SOCIAL_USER))
            if (jsonObject.has(LAST_LOGIN))
                lastLogin = jsonObject.optString(LAST_LOGIN)
            if (jsonObject.has(GROUPS)) {
                // A groups value that is not an array leaves groups null, and a non-object element
                // makes getJSONObject throw JSONException out of the refresh.
                jsonObject.optJSONArray(GROUPS)?.let {
                    this@GBClassicUserV3.groups = ArrayList<GBGroup>()
                    for (i in 0 until it.length()) {
                        this@GBClassicUserV3.groups?.add(GBGroup(it.getJSONObject(i)))
                    }

                }

            }
            if (jsonObject.has(ACCESS_LEVELS)) {
                jsonObject.optJSONArray(ACCESS_LEVELS)?.let {
                    this@GBClassicUserV3.accessLevels = ArrayList<String>()
                    for (i in 0 until it.length()) {
                        val accessLevelId: String = it.optString(i)
                        // Entries that read as empty strings are dropped, so ["a","","b"] yields
                        // [a, b].
                        if (accessLevelId.isNotEmpty()) this@GBClassicUserV3.accessLevels?.add(
                            accessLevelId
                        )
                    }
                }
            }
            if (jsonObject.has(ACCESS_LEVELS_RENEW_DATE))
                accessLevelsRenewDate = jsonObject.optString(ACCESS_LEVELS_RENEW_DATE)
        }
    }

    /**
     * For example "Ann" and "Lee" give "Ann Lee", only "Lee" gives "Lee", and neither gives an
     * empty string.
     */
    fun getDisplayName(): String {
        var displayName = ""
        if (Utils.isStringNonNull(firstName)) {
            displayName += firstName
            if (Utils.isStringNonNull(lastName))
                displayName += " " + lastName
        } else if (Utils.isStringNonNull(lastName)) {
            displayName += lastName
        }
        return displayName
    }

    /**
     * A new array is built on each call, and a null or empty list gives an empty array, as does
     * any exception while filling it.
     */
    fun getAccessLevelsJSON(): JSONArray {
        return try {
            JSONArray().apply {
                accessLevels?.let {
                    if (it.isNotEmpty())
                        it.forEach {
                            put(it)
                        }
                }
            }
        } catch (e: Exception) {
            JSONArray()
        }
    }
}
