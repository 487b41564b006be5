/*
 * Handles a login action as a side effect. When no user is logged in, it shows a progress dialog,
 * posts the credentials and, on a 2XX reply, loads the user into the user store and saves the
 * returned tokens in the JWT store. It then either completes the login at once or, for an
 * unsubscribed user who holds an anonymous JWT, starts the subscription restore flow, whose
 * onFlowFinish callback completes the login later. Completing means clearing the anonymous token,
 * updating the push token, event type and skipped-login flag, and reporting the login to external
 * stats. Failures end in a message instead.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetRefreshTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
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

class LoginEffect : BaseSideEffect<Actions.Login, UserInfoState>(),
    GBSubscriptionManager.ISubscriptionFlowCallback {

    /**
     * Tag used for every log call in this effect.
     */
    private val TAG = LoginEffect::class.simpleName

    /**
     * Runs the dispatches on a new IO coroutine that run does not wait for, so run can return
     * before they finish; inside it they run in the order written, with the anonymous token
     * cleared first.
     */
    private fun completeLogin() {
        CoroutineScope(Dispatchers.IO).launch() {
            //clear anonymous token
            JWTStoreManagement.dispatchSynchAction(ClearAnonymousJWTokenAction())

            //Set push token
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdatePushToken())

            //Set LOGGED_IN event
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))

            //user no longer skipped login
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserHasSkippedLogin(false))

            // Login is only tracked when the stats module is active; the bridge is cast to the
            // stats interface, so a bridge of another type would throw inside this coroutine.
            if (ExternalStatsModuleManager.INSTANCE.isModuleActivated) {
                (ExternalStatsModuleManager.INSTANCE.bridgeImplementation as IExternalStatsModuleInterface).trackLogin(
                    StatsManager.LoginOrSignupMethod.STANDARD.valueName
                )
            }
        }
    }

    /**
     * Called by the subscription manager, which gets this object from isRestorable in run; it
     * finishes the login that run left open.
     */
    override fun onFlowFinish() {
        this.completeLogin()
    }

    /**
     * Returns the incoming action unchanged on every path, and the state argument is not read.
     */
    override suspend fun run(
        action: Actions.Login,
        state: UserInfoState?
    ): Actions.Login {
        val userV3StoreSelector =
            UserV3StoreManagement.selectorStore as UserV3AppStoreSelector

        // If the selector reports a logged-in user, nothing is dispatched and the action is
        // returned as is.
        if (userV3StoreSelector.getIsLoggedIn() == false) {
            AppStateStoreManagement.dispatchSynchAction(
                LoadingActions.DisplayLoadingAction(
                    LoadingType.PROGRESS_DIALOG,
                    Languages.getPullToRefreshLoading()
                )
            )
            // A non-null error marks a failed login: it is shown later in place of completing the
            // login.
            var error: String? = null
            // Stays true unless the subscription restore flow finishes the login itself
            var completeLoginProcess = true
            try {
                val httpResult = GBNetworkManager.instance().postWithJson(
                    GBClassicUserV3RequestUtils.getLoginUrl(),
                    GBClassicUserV3RequestUtils.getLoginJsonParams(
                        action.login,
                        action.password
                    )
                )
                var jObject: JSONObject? = null

                // On a non-2XX reply the body is parsed for a localized message; an unreadable
                // body falls back to a JSON object with stat ko, so a message can still be built.
                if (!httpResult.is2XX()) {
                    GBLog.w(TAG, "Impossible to do login")
                    try {
                        try {
                            jObject = JSONObject(Utils.getTextFromStream(httpResult.downloadStream))
                        } catch (ex: Exception) {
                            jObject = JSONObject("{\"stat\" : \"ko\"}")
                        }
                        error = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(jObject)

                    } catch (e: Exception) {
                        GBLog.e(TAG, "Error while parsing json while login", e)
                    }

                } else {//get user informations
                    // The same fallback applies here; it has no id or token keys, so no user is
                    // initialized and no tokens are stored.
                    try {
                        jObject = JSONObject(Utils.getTextFromStream(httpResult.downloadStream))
                    } catch (ex: Exception) {
                        jObject = JSONObject("{\"stat\" : \"ko\"}")
                    }

                    // The user store is only initialized when the reply carries an id.
                    if (jObject.has("id")) {
                        val userInfos = GBClassicUserV3(jObject)
                        UserV3StoreManagement.dispatchSynchAction(
                            Actions.InitializeUser(
                                userInfos
                            )
                        )
                    }

                    // restore the user Subscription
                    val userV3AppStoreSelector =
                        UserV3StoreManagement.selectorStore as UserV3AppStoreSelector

                    //If user is already subscribed, then we successfully finish the purchase flow
                    if (userV3AppStoreSelector.isUserSubscribed()) {
                        // SUCCESS ends the purchase flow for an already subscribed user, and
                        // UNKNOWN is posted right after so the shared state is reset.
                        GBSubscriptionManager.mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.SUCCESS)
                        //Reset state
                        GBSubscriptionManager.mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.UNKNOWN)
                    } else {
                        val jwtStoreState: JWTStoreState? =
                            JWTStoreManagement.stateData as JWTStoreState?
                        val anonymousJwt = jwtStoreState?.anonymousJWT

                        // The restore flow only starts when an anonymous JWT is present;
                        // completeLoginProcess is then set to false, so completeLogin runs from
                        // onFlowFinish and not at the end of run.
                        if (!anonymousJwt.isNullOrEmpty()) {
                            GBSubscriptionManager.isRestorable(
                                true,
                                this,
                                action.isOptionalLogin
                            )
                            completeLoginProcess = false
                        }
                    }

                    //Store JWT tokens
                    if (jObject!!.has("token")) {
                        // The tokens are stored after the restore decision, within the same try
                        // block.
                        val jwtToken = jObject.optString("token")
                        JWTStoreManagement.dispatchSynchAction(SetJWTokenAction(jwtToken))
                    }

                    if (jObject.has("refresh_token")) {
                        val refreshToken = jObject.optString("refresh_token")
                        JWTStoreManagement.dispatchSynchAction(SetRefreshTokenAction(refreshToken))
                    }
                }

            } catch (e: Exception) {
                GBLog.e(TAG, "Error while login", e)
                // Any exception, from the network call or from handling the reply, is replaced by
                // the generic error string.
                error = GBClassicUserV3ResponseUtils.getErrorString()
            }

            // The dialog is dismissed on every path that reached the try, before a message is
            // shown or the login is completed.
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

            // For example, a 401 with a readable body sets error, so the message is shown and
            // completeLogin is skipped; a 200 for a subscribed user leaves error null and
            // completeLoginProcess true, so completeLogin runs.
            if (Utils.isStringValid(error)) {
                GBClassicUserV3ResponseUtils.showMessage(error!!)
            } else {
                if (completeLoginProcess) {
                    completeLogin()
                }
            }
        }

        return action
    }
}
