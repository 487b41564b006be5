package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONObject

/**
 * Logs the user out. The server is told first, while the tokens are still valid, but the local
 * session is closed whatever it answers: the push token is unregistered, the user is marked
 * LOGGEDOUT, then the JWT and the user are cleared.
 */
class LogoutEffect : BaseSideEffect<Actions.Logout, UserInfoState>() {

    private val TAG = LogoutEffect::class.simpleName

    override suspend fun run(action: Actions.Logout, state: UserInfoState?): Actions.Logout {
        // A logged-out user has nothing to close.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != true) {
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        // The push token is removed while the JWT can still authenticate the request.
        UserV3StoreManagement.dispatchSynchAction(Actions.DeletePushToken())

        try {
            val params = JSONObject()
            val refreshToken = (JWTStoreManagement.stateData as JWTStoreState?)?.refreshToken
            if (!refreshToken.isNullOrEmpty()) {
                params.put("refresh_token", refreshToken)
            }
            val httpResult = ClassicUserV3AuthJWTRequests.post(GBClassicUserV3RequestUtils.getLogoutUrl(), params)
            // A refused logout is only logged: the session is closed locally anyway.
            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to do logout on the server")
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while logout", e)
        }

        UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT))
        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())

        val externalStats = ExternalStatsModuleManager.INSTANCE
        if (externalStats.isModuleActivated) {
            (externalStats.bridgeImplementation as IExternalStatsModuleInterface).trackLogout()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.Logout, true))
        return action
    }
}
