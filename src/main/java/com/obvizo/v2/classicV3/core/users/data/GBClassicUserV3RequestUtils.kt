/*
 * Builds the endpoint URLs and JSON bodies for account requests to the user API: login, logout,
 * token refresh, registration, password change and reset, profile, picture and communication
 * means. URLs are assembled on each call from CommonConstants.SERVICES_URL and the current
 * Settings webzine id; several also read the current GBAppUser id at that moment, while the
 * password change and reset URLs take the user id as an argument. Body builders swallow
 * JSONException and return the object as filled so far.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.CommonConstants

import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

object GBClassicUserV3RequestUtils {

    fun getAddCommunicationMeanUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/${GBAppUser.instance().getUserId()}/communication/"

    /**
     * org.json drops a key whose value is null, so a null comType or value leaves only the keys
     * that were set, while enabled is always written.
     */
    fun getAddTokenJsonParams(comType: String?, value: String?, enabled: Boolean): JSONObject {
        val json = JSONObject()
        try {
            json.put("comtype", comType)
            json.put("value", value)
            json.put("enabled", enabled)
        } catch (e: JSONException) {
        }
        return json
    }

    fun getChangePasswordJsonParams(oldPwd: String?, newPwd: String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("old_password", oldPwd)
            json.put("new_password", newPwd)
        } catch (e: JSONException) {
        }
        return json
    }

    fun getChangePasswordUrl(userId: String) =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/$userId/pwdchange/"

    /**
     * Gives the same string as getGetUserUrl and getUpdateUserUrl.
     */
    fun getDeleteUserUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/${GBAppUser.instance().getUserId()}/"

    fun getGetUserUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/${GBAppUser.instance().getUserId()}/"

    fun getLoginJsonParams(email: String?, pwd: String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("email", email)
            json.put("password", pwd)
        } catch (e: JSONException) {
        }
        return json
    }

    fun getLoginUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/login/"

    fun getLogoutUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/logout/"

    /**
     * A null userId removes "user_id" from the body instead of sending null; for 42 the body holds
     * "user_id": 42 as a number.
     */
    fun getRefreshTokenJsonParams(refreshToken: String?, userId: Int?): JSONObject {
        val json = JSONObject()
        try {
            json.put("refresh_token", refreshToken)
            json.put("user_id", userId)
        } catch (e: JSONException) {
        }
        return json
    }

    fun getRefreshTokenUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/refresh/"

    /**
     * A null phone omits "phone", so registering with email, password and name only yields four
     * keys, accept_terms included.
     */
    fun getRegisterJsonParams(email: String?, pwd: String?, userName: String?, phone: String?, acceptTerms: Boolean): JSONObject {
        val json = JSONObject()
        try {
            json.put("email", email)
            json.put("password", pwd)
            json.put("username", userName)
            json.put("phone", phone)
            json.put("accept_terms", acceptTerms)
        } catch (e: JSONException) {
        }
        return json
    }

    fun getRegisterUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/register/"

    /**
     * The reset token is sent under the key "token", while the user id goes in the URL from
     * getResetPasswordUrl.
     */
    fun getResetPasswordJsonParams(token: String?, pwd: String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("token", token)
            json.put("password", pwd)
        } catch (e: JSONException) {
        }
        return json
    }

    fun getResetPasswordUrl(userId: String) =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/$userId/reset-pwd/"

    fun getSetUserPictureUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/${GBAppUser.instance().getUserId()}/picture/"

    fun getStartResetPasswordJsonParams(email: String?): JSONObject {
        val json = JSONObject()
        try {
            json.put("email", email)
        } catch (e: JSONException) {
        }
        return json
    }

    /**
     * Reset starts under the mail path, not the user path, and needs no user id.
     */
    fun getStartResetPasswordUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/mail/pwd-reset/"

    fun getUpdateUserUrl() =
            "${CommonConstants.SERVICES_URL}/userapi/v3/front/${Settings.getWebzineid()}/user/${GBAppUser.instance().getUserId()}/"

}
