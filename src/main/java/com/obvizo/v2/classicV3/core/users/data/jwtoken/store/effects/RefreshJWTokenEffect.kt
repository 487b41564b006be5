/*
 * Refreshes the JWT for the current user as a redux side effect. When the app user is valid, run
 * posts the stored refresh token and the numeric user id to the refresh endpoint. On success it
 * dispatches the new token and refresh token, plus a freshly built user when the response carries
 * an id. When the user is not valid, it asks the JWT store for an anonymous token instead. Every
 * failure goes through handleError, which may call logoutUser to clear the token, reset
 * authentication and report the logout to external stats when that module is active.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

import org.json.JSONObject

class RefreshJWTokenEffect : BaseSideEffect<JWTActions.RefreshJWTokenAction, JWTStoreState>() {

    private val TAG = "RefreshWTokenEffect"
    private val TOKEN = "token"
    private val REFRESH_TOKEN = "refresh_token"

    /**
     * Always returns the incoming action unchanged; all state changes happen through synchronous
     * dispatches.
     */
    override suspend fun run(
        action: JWTActions.RefreshJWTokenAction,
        state: JWTStoreState?
    ): JWTActions.RefreshJWTokenAction {
        if (GBAppUser.instance().isValid()) {
            refreshLoggedUserToken(state)
        } else {
            JWTStoreManagement.dispatchSynchAction(JWTActions.GetAnonymousTokenAction(false))
        }
        return action
    }

    private suspend fun refreshLoggedUserToken(state: JWTStoreState?) {
        val result: HttpResult
        try {
            // A null or non-numeric userId throws here and lands in the catch below, so it is
            // handled like a network failure with code 0.
            result = GBNetworkManager.instance().postWithJson(
                GBClassicUserV3RequestUtils.getRefreshTokenUrl(),
                GBClassicUserV3RequestUtils.getRefreshTokenJsonParams(
                    state?.refreshToken,
                    GBAppUser.instance().userId!!.toInt()
                )
            )
            // A non-2xx reply passes its HTTP code on, so a 401, for example, logs the user out
            // even when offline.
            if (!result.is2XX) {
                GBLog.w(TAG, "Impossible to doRefreshTokenSync")
                handleError(result.httpCode)
                return
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while doRefreshTokenSync ", e)
            handleError()
            return
        }

        // Parsing has its own try, so a malformed or incomplete body reaches handleError with code
        // 0, which keeps the session when offline and offline sessions are allowed.
        try {
            val json = JSONObject(
                Utils.getTextFromStream(result.downloadStream)
            )
            // Tokens are stored only when both keys are present; a body with just one of them is
            // treated as an error.
            if (json.has(TOKEN) && json.has(REFRESH_TOKEN)) {
                JWTStoreManagement.dispatchSynchAction(
                    JWTActions.SetJWTokenAction(
                        json.optString(TOKEN)
                    )
                )
                JWTStoreManagement.dispatchSynchAction(
                    JWTActions.SetRefreshTokenAction(
                        json.optString(REFRESH_TOKEN)
                    )
                )
                // The same JSON object is reused as the user payload when it contains an id.
                if (json.has("id")) {
                    UserV3StoreManagement.dispatchSynchAction(
                        Actions.InitializeUser(GBClassicUserV3(json))
                    )
                }
            } else {
                handleError()
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "error while parsing json while doRefreshTokenSync", e)
            handleError()
        }
    }


    // Keeps the session only when offline, the error is not a 4xx and offline sessions are allowed
    private suspend fun handleError(responseCode: Int = 0) {
        val isSessionKept = Settings.getGbsettingsLoginKeepSessionOffline()
        // For example, a 503 with no network and the setting enabled skips logout, while the same
        // 503 with network logs out.
        if (GBNetworkManager.instance()
                .hasNetwork() || responseCode >= 400 && responseCode < 500 || !isSessionKept
        ) {
            logoutUser()
            return
        }
    }

    private suspend fun logoutUser() {
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        ClassicUserAuthenticationManager.reset()
        val externalStats = ExternalStatsModuleManager.INSTANCE
        if (externalStats.isModuleActivated) {
            val api = externalStats.bridgeImplementation as IExternalStatsModuleInterface
            api.trackLogout()
        }
    }
}
