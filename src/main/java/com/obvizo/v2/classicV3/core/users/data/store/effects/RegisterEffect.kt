/*
 * Runs the sign-up request for a logged-out user and turns its answer into store state. run posts
 * the form without a user token and reads the body once. It then either builds an error message,
 * or initializes the user and stores its tokens. The last login steps live in completeRegister.
 * run calls it directly, or onFlowFinish calls it once the subscription transfer flow started by
 * run ends. The loader is dismissed and an OnAPIResponse of type Register is dispatched on every
 * path past the login check.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetRefreshTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Creates an account. The register answer carries the new user and its tokens, like a login
 * answer, so a successful sign-up leaves the user logged in. A subscription bought before, under
 * an anonymous token, is offered for transfer to the new account first.
 */
class RegisterEffect : BaseSideEffect<Actions.Register, UserInfoState>(),
    GBSubscriptionManager.ISubscriptionFlowCallback {

    private val TAG = RegisterEffect::class.simpleName

    /**
     * Launched on an IO coroutine and not awaited, so run can return and dispatch its response
     * before these steps finish. The anonymous token is cleared first. Then the push token is
     * updated, the user is marked LOGGEDIN with login no longer skipped, and the sign-up is
     * tracked.
     */
    private fun completeRegister() {
        CoroutineScope(Dispatchers.IO).launch {
            JWTStoreManagement.dispatchSynchAction(ClearAnonymousJWTokenAction())
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdatePushToken())
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserHasSkippedLogin(false))

            val externalStats = ExternalStatsModuleManager.INSTANCE
            if (externalStats.isModuleActivated) {
                (externalStats.bridgeImplementation as IExternalStatsModuleInterface).trackSignUp(
                    StatsManager.LoginOrSignupMethod.STANDARD.valueName
                )
            }
        }
    }

    /**
     * Called by GBSubscriptionManager when the flow started in run ends; when run deferred the end
     * of the sign-up, this is the only path to completeRegister.
     */
    override fun onFlowFinish() {
        completeRegister()
    }

    /**
     * The check is != false, so a null login state also returns at once, with no loader shown and
     * no response dispatched.
     */
    override suspend fun run(action: Actions.Register, state: UserInfoState?): Actions.Register {
        // A logged-in user cannot create another account.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != false) {
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(
            LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading())
        )
        // error stays null on the success path; completeRegisterProcess turns false only when the
        // transfer flow takes over the end of the sign-up.
        var error: String? = null
        var completeRegisterProcess = true
        try {
            // Sent through GBNetworkManager rather than ClassicUserV3AuthJWTRequests, as a request
            // made while logged out.
            val httpResult = GBNetworkManager.instance().postWithJson(
                GBClassicUserV3RequestUtils.getRegisterUrl(),
                GBClassicUserV3RequestUtils.getRegisterJsonParams(
                    action.email, action.password, action.name, null, action.acceptedTerms
                )
            )
            // The body is parsed before the status is checked, so a failing answer can still
            // supply the error text; the fallback object carries no id.
            val jObject: JSONObject = try {
                JSONObject(Utils.getTextFromStream(httpResult.downloadStream))
            } catch (ex: Exception) {
                // An unreadable body still gives a localized error on failure.
                JSONObject("{\"stat\" : \"ko\"}")
            }

            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to do register")
                error = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(jObject)
            } else if (!jObject.has("id")) {
                // A success without a user cannot log anybody in.
                error = GBClassicUserV3ResponseUtils.getErrorString()
            } else {
                // The user is stored before its tokens.
                UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(GBClassicUserV3(jObject)))

                if (jObject.has("token")) {
                    JWTStoreManagement.dispatchSynchAction(SetJWTokenAction(jObject.optString("token")))
                }
                if (jObject.has("refresh_token")) {
                    JWTStoreManagement.dispatchSynchAction(SetRefreshTokenAction(jObject.optString("refresh_token")))
                }

                // Purchases made anonymously are offered to the new account; the flow then
                // completes the sign-up through onFlowFinish.
                val anonymousJwt = (JWTStoreManagement.stateData as JWTStoreState?)?.anonymousJWT
                // Example: an anonymous token with a user not yet subscribed starts the flow and
                // leaves completion to onFlowFinish. An empty or missing anonymous token, or a
                // subscribed user, lets run finish the sign-up itself.
                if (!anonymousJwt.isNullOrEmpty()
                    && !(UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).isUserSubscribed()) {
                    GBSubscriptionManager.isRestorable(true, this, action.isOptionalSignUp)
                    completeRegisterProcess = false
                }
            }
        } catch (e: Exception) {
            // Any exception, including one thrown after the user was stored, is reported with the
            // generic error string.
            GBLog.e(TAG, "Error while register", e)
            error = GBClassicUserV3ResponseUtils.getErrorString()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

        // success follows from error alone and the transfer flow does not change it, so a deferred
        // sign-up is already reported as successful here.
        val success = !Utils.isStringValid(error)
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.Register, success))
        if (!success) {
            GBClassicUserV3ResponseUtils.showMessage(error!!)
        } else if (completeRegisterProcess) {
            completeRegister()
        }
        return action
    }
}
