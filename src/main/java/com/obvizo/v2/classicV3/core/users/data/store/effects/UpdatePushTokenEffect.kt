/*
 * Sends the device's saved push token to the user service as an ANDROID communication mean, using
 * the JWT request helper. The outcome is only logged. Nothing is dispatched, no dialog is shown,
 * and the action is returned in every case.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.content.Context
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

class UpdatePushTokenEffect : BaseSideEffect<Actions.UpdatePushToken, UserInfoState>() {

    private val TAG = UpdatePushTokenEffect::class.simpleName

    override suspend fun run(action: Actions.UpdatePushToken, state: UserInfoState?): Any? {
        // We get the saved push token. We do not update if it is empty
        val context = GBApplication.getAppContext()
        // The deviceToken key defaults to an empty string, so a missing token ends the effect
        // before any request.
        val pushToken =
            context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString("deviceToken", "")
        if (!Utils.isStringValid(pushToken)) {
            return action
        }

        try {
            val url = GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl()
            val params =
                GBClassicUserV3RequestUtils.getAddTokenJsonParams("ANDROID", pushToken!!, true)
            val httpResult = ClassicUserV3AuthJWTRequests.post(url, params)

            // A failed reply is logged and not retried, and the stored token stays as it was.
            if (!httpResult.is2XX()) {
                GBLog.e(TAG, "error while updating communication")

            } else {
                GBLog.i(TAG, "Communication mode updated successfully")
            }

        } catch (e: Exception) {
            // Exceptions are caught here so the effect still returns the action.
            GBLog.e(TAG, "Impossible to do request for updating token", e)
        }

        return action
    }
}
