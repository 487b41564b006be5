/*
 * Declares the user store's actions as BaseActionStore subclasses. Actions with a payload are data
 * classes, so two instances with equal fields are equal; payload-free actions are plain classes,
 * compared by identity. Each action passes a sideEffect flag to BaseActionStore. All but four set
 * it to true, and OnAPIResponse alone also sets canListen.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

object Actions {

    data class AddSubscription(val subscriptionId: String) : BaseActionStore(sideEffect = true)

    /**
     * ArrayList<*> takes a list of any element type, but reads return Any?, so code that handles
     * this action must cast each id.
     */
    data class AddSubscriptions(val subscriptionsIds: ArrayList<*>) : BaseActionStore(sideEffect = true)

    data class ChangePassword(val oldPassword: String, val newPassword: String, val userId: String) :
        BaseActionStore(sideEffect = true)

    /**
     * updateSubscriptions defaults to true, so InitializeUser(user) equals InitializeUser(user,
     * true).
     */
    data class InitializeUser(val user: GBClassicUserV3, val updateSubscriptions: Boolean = true) :
        BaseActionStore(sideEffect = true)

    data class Login(val login: String, val password: String, val isOptionalLogin: Boolean) :
        BaseActionStore(sideEffect = true)

    /**
     * The only action here built with consumedBy = true. It, UpdateUserEventType,
     * UpdateUserHasSkippedLogin and doUpdateAvatar are the only ones with sideEffect = false.
     */
    data class OnAPIResponse(val apiRequestType: APIRequestType, val requestSuccess: Boolean) :
        BaseActionStore(sideEffect = false, canListen = true)

    data class Register(
        val name: String,
        val email: String,
        val password: String,
        val acceptedTerms: Boolean,
        val isOptionalSignUp: Boolean
    ) : BaseActionStore(sideEffect = true)

    data class ResetPassword(val password: String, val userId: String, val jwt: String) :
        BaseActionStore(sideEffect = true)

    /**
     * Carries the same kind of list as AddSubscriptions, with identical field types, so only the
     * action class tells them apart.
     */
    data class SetSubscriptions(val subscriptionsIds: ArrayList<*>) : BaseActionStore(sideEffect = true)

    data class StartResetPassword(val email: String) : BaseActionStore(sideEffect = true)

    /**
     * userDetails is nullable, so this action can be dispatched with null; UpdateUserInfo below
     * accepts null the same way.
     */
    data class UpdateUserDetails(val userDetails: JSONObject?) : BaseActionStore(sideEffect = true)

    data class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType) :
        BaseActionStore(sideEffect = false)

    data class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore(sideEffect = false)

    data class UpdateUserInfo(val userInfo: JSONObject?) : BaseActionStore(sideEffect = true)

    data class UpdateUserPhoto(val fileToUpload: GBFileToUpload) : BaseActionStore(sideEffect = true)

    data class doUpdateAvatar(val userAvatar: GBMedia) : BaseActionStore(sideEffect = false)

    // Actions without payload; the reducer handles ClearUser, ClearSubscriptions and ResetStore
    // after their side effects, the others only run their side effect.
    class ClearUser : BaseActionStore(sideEffect = true)

    /**
     * A plain class, so shouldClearCache plays no part in equals or toString. When it is omitted,
     * it defaults to true.
     */
    class ClearSubscriptions(val shouldClearCache: Boolean = true) : BaseActionStore(sideEffect = true)

    class Delete : BaseActionStore(sideEffect = true)

    class DeletePushToken : BaseActionStore(sideEffect = true)

    class GetUserDetails : BaseActionStore(sideEffect = true)

    class LoadSubscriptionsCache : BaseActionStore(sideEffect = true)

    class LoadUserFromCache : BaseActionStore(sideEffect = true)

    class Logout : BaseActionStore(sideEffect = true)

    class ResetStore : BaseActionStore(sideEffect = true)

    class UpdatePushToken : BaseActionStore(sideEffect = true)
}
