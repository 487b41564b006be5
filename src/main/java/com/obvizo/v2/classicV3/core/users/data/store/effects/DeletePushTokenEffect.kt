/*
 * Unregisters this device's push token from the user's communication means. It reads the stored
 * device token from the app's shared preferences and returns early when there is none. Otherwise
 * it sends an authenticated delete request for that token. Failures are only logged, and the
 * action is returned unchanged on every path.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth

import org.json.JSONObject

class DeletePushTokenEffect : BaseSideEffect<Actions.DeletePushToken, UserInfoState>() {
    private val TAG = DeletePushTokenEffect::class.simpleName

    override suspend fun run(action: Actions.DeletePushToken, state: UserInfoState?): Actions.DeletePushToken {
        // Preferences file named from the sandbox prefix plus the stat constant; mode 0 is
        // Context.MODE_PRIVATE.
        val sharedPreferences =
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0)
        val pushToken : String? = sharedPreferences.getString("deviceToken", "")

        // No request is made unless Utils.isStringValid accepts the stored token.
        if (!Utils.isStringValid(pushToken)) {
            return action
        }

        try {
            //TODO : check if this const URL is OK
            val addTokenUrl  : String = GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl()
            // Same parameter builder as for adding a token, with platform "ANDROID" and the final
            // flag set to true.
            val deleteTokenCommunicationMean  : JSONObject  = GBClassicUserV3RequestUtils.getAddTokenJsonParams("ANDROID", pushToken, true)
            val result = ClassicUserV3AuthJWTRequests.delete(addTokenUrl, deleteTokenCommunicationMean)
            val resultAuth = result as HttpResultAuth
            // A non-2XX reply is only logged; no action is dispatched and the user sees nothing.
            if (!resultAuth.is2XX()) {
                GBLog.e(TAG, "error while removing communication")
            } else {
                GBLog.i(TAG, "Communication mode removed successfully")
            }

        } catch (e: Exception) {
            GBLog.e(TAG, "Impossible to do request for removing token", e)
        }
        return action
    }
}
