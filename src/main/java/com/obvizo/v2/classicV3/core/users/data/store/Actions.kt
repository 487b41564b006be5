package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * Every action is a data class, so two instances with the same constructor values compare equal
 * and share a hash code.
 */
object Actions {

    data class AddSubscription(val subscriptionId: String) : BaseActionStore(saveToDB = true)

    /**
     * The star projection accepts a list of any element type, so nothing here checks that the ids
     * are strings.
     */
    data class AddSubscriptions(val subscriptionsIds: ArrayList<*>) : BaseActionStore(saveToDB = true)

    data class ChangePassword(val oldPassword: String, val newPassword: String, val userId: String) :
        BaseActionStore(saveToDB = true)

    /**
     * Callers that omit updateSubscriptions get true.
     */
    data class InitializeUser(val user: GBClassicUserV3, val updateSubscriptions: Boolean = true) :
        BaseActionStore(saveToDB = true)

    data class Login(val login: String, val password: String, val isOptionalLogin: Boolean) :
        BaseActionStore(saveToDB = true)

    /**
     * The only action here built with consumedBy = true. It, UpdateUserEventType,
     * UpdateUserHasSkippedLogin and doUpdateAvatar are the only ones with saveToDB = false.
     */
    data class OnAPIResponse(val apiRequestType: APIRequestType, val requestSuccess: Boolean) :
        BaseActionStore(saveToDB = false, consumedBy = true)

    data class Register(
        val name: String,
        val email: String,
        val password: String,
        val acceptedTerms: Boolean,
        val isOptionalSignUp: Boolean
    ) : BaseActionStore(saveToDB = true)

    data class ResetPassword(val password: String, val userId: String, val jwt: String) :
        BaseActionStore(saveToDB = true)

    data class SetSubscriptions(val subscriptionsIds: ArrayList<*>) : BaseActionStore(saveToDB = true)

    data class StartResetPassword(val email: String) : BaseActionStore(saveToDB = true)

    data class UpdateUserDetails(val userDetails: JSONObject?) : BaseActionStore(saveToDB = true)

    data class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType) :
        BaseActionStore(saveToDB = false)

    data class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore(saveToDB = false)

    data class UpdateUserInfo(val userInfo: JSONObject?) : BaseActionStore(saveToDB = true)

    data class UpdateUserPhoto(val fileToUpload: GBFileToUpload) : BaseActionStore(saveToDB = true)

    data class doUpdateAvatar(val userAvatar: GBMedia) : BaseActionStore(saveToDB = false)
}
