package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.users.data.GBApiUserHelper

/**
 * Fetches the logged-in user's details. A valid answer replaces the stored user and its
 * subscriptions; the outcome is dispatched as an OnAPIResponse of type GetUserDetails. No loader
 * and no message are shown, since this runs in the background.
 */
class GetUserDetailsEffect : BaseSideEffect<Actions.GetUserDetails, UserInfoState>() {

    private val TAG = GetUserDetailsEffect::class.simpleName

    override suspend fun run(action: Actions.GetUserDetails, state: UserInfoState?): Actions.GetUserDetails {
        var success = false
        try {
            val httpResult = ClassicUserV3AuthJWTRequests.get(GBClassicUserV3RequestUtils.getGetUserUrl(), null)
            if (httpResult.is2XX()) {
                val userJson = httpResult.getJsonBody()
                // A body without an id is not a user and leaves the stored one in place.
                if (userJson.has("id")) {
                    UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(userJson))
                    val accessLevels = (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).user?.accessLevels
                    if (accessLevels != null) {
                        UserV3StoreManagement.dispatchSynchAction(Actions.SetSubscriptions(accessLevels))
                    }
                    GBApiUserHelper.setLastRefreshUserTimeToNow()
                    success = true
                }
            } else {
                GBLog.w(TAG, "Impossible to get user details")
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while getting user details", e)
        }

        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.GetUserDetails, success))
        return action
    }
}
