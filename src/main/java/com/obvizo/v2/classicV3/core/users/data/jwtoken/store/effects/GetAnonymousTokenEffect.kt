/*
 * Exchanges acknowledged purchases for an anonymous JWT and drives the purchase flow from the
 * reply. The acknowledged purchases are posted to a bulk-login URL. A 2XX reply with stat "ok" and
 * a non-empty token stores that token. An ordinary purchase then reports SUCCESS. A restore first
 * records the returned access levels as subscriptions and reports SUCCESS only after the user
 * confirms a popup. Every other outcome goes through handleError, which shows an optional message,
 * clears the anonymous token and subscriptions, and reports FAILED.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.banner_message.ErrorDescriptionExtended
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class GetAnonymousTokenEffect : BaseSideEffect<JWTActions.GetAnonymousTokenAction, JWTStoreState>() {

    private val TAG = "GetAnonymousTokenEffect"

    private val STAT = "stat"
    private val TOKEN = "token"
    internal val ACCESS_LEVELS = "access_levels"

    /**
     * The popup is launched on the main dispatcher because it is UI work, and it appears only when
     * Utils.isStringValid accepts the message. The three resets always run, so an empty message
     * still fails the flow without any popup. postValue lets the FAILED state be set from a
     * non-main thread.
     */
    private suspend fun handleError(errorMessage : String) {
        if (Utils.isStringValid(errorMessage))
            CoroutineScope(Dispatchers.Main).launch {
                SubscriptionAlertPopup.displayAlertPopup(errorMessage)
            }

        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearAnonymousJWTokenAction())
        UserV3StoreManagement.dispatchSynchAction(Actions.ClearSubscriptions())
        GBSubscriptionManager.mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.FAILED)
    }


    override suspend fun run(action: JWTActions.GetAnonymousTokenAction, state: JWTStoreState?): JWTActions.GetAnonymousTokenAction {
        // In the 2XX branch the indicator is dismissed only after the body parses as JSON. In the
        // other branch it is dismissed before the error body is read.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction())

        // The request body is built from the purchases that GBSubscriptionManager reports as
        // acknowledged.
        val result = GBNetworkManager.instance().postWithJson(GBSubscriptionsRequestUtils.bulkLoginUrl(),
            GBSubscriptionsRequestUtils.getBulkLoginParams(GBSubscriptionManager.getAcknowledgedPurchases())
        )

        if (result.is2XX()) {
            val jsonObject: JSONObject

            // A body that cannot be read or is not valid JSON is handled as a failed restore, and
            // run returns early.
            try {
                val text = Utils.getTextFromStream(result.downloadStream)
                jsonObject = JSONObject(text)
                AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
            } catch (e: Exception) {
                var errorMessage = Languages.getIAPRestoreFailed()
                handleError(errorMessage)
                return action
            }

            try {
                // Example: {"stat":"ok","token":"abc"} stores "abc". A missing stat or token makes
                // optString return "", so either case falls into a failure branch.
                if (jsonObject.optString(STAT) == "ok") {
                    val token: String = jsonObject.optString(TOKEN)

                    if (token.isNotEmpty()) {
                        JWTStoreManagement.dispatchAsyncAction(JWTActions.SetAnonymousJWTokenAction(token))

                        // LiveData.value may only be set on the main thread, so this branch is
                        // switched to Dispatchers.Main.
                        CoroutineScope(Dispatchers.Main).launch {
                            if (!action.isFromRestore) {
                                GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS
                            } else {
                                // Example: access_levels ["a","","b"] adds subscriptions a and b,
                                // because empty entries are skipped. Without the key, the current
                                // subscriptions are left untouched.
                                if (jsonObject.has(ACCESS_LEVELS)) {
                                    val accessLevelsIds: JSONArray? =
                                        jsonObject.optJSONArray(ACCESS_LEVELS)
                                    val activeGbIdList = ArrayList<String>()
                                    accessLevelsIds?.let {
                                        for (i in 0 until it.length()) {
                                            val iapId: String = it.optString(i)
                                            if (iapId.isNotEmpty()) activeGbIdList.add(iapId)
                                        }
                                    }
                                    UserV3StoreManagement.dispatchSynchAction(Actions.AddSubscriptions(activeGbIdList))
                                }

                                val message = Languages.getIAPRestoreSuccess()
                                // SUCCESS is set only from the OK button. Cancel or dismiss leaves
                                // the flow state as it was.
                                SubscriptionAlertPopup.displayAlertPopup(message, object :
                                    OnAlertDialogClickListener {
                                    override fun onCancelButtonClick() {
                                    }

                                    override fun onDismiss() {
                                    }

                                    override fun onOkButtonClick() {
                                        GBSubscriptionManager.mOnPurchaseFlowStateLive.value =
                                            PurchaseFlowState.SUCCESS
                                    }
                                }, true)
                            }
                        }
                    } else {
                        val iapRestoreFailed = Languages.getIAPRestoreFailed()
                        handleError(iapRestoreFailed)
                    }
                } else {
                    val iapRestoreFailed = Languages.getIAPRestoreFailed()
                    handleError(iapRestoreFailed)
                }
            } catch (e: Exception) {
                val iapRestoreFailed = Languages.getIAPRestoreFailed()
                handleError(iapRestoreFailed)
            }
        } else {
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
            // The message stays empty unless the error body contains an error_description object
            // that yields a message.
            var errorMessage = ""
            try {
                val text = Utils.getTextFromStream(result.downloadStream)
                val jsonObject = JSONObject(text)

                val jsonError = jsonObject.optJSONObject("error_description")
                if (null != jsonError) {
                    val error = ErrorDescriptionExtended(jsonError)
                    error.getErrorMessage()?.let { errorMessage = it }
                }
            } catch (ignore: Exception) {
            }

            // Only restores get the fallback "invalid" text. A failed non-restore call with no
            // server message shows no popup but still clears state and reports FAILED.
            if (!Utils.isStringValid(errorMessage)) {
                if (action.isFromRestore) {
                    errorMessage = Languages.getIAPRestoreInvalid()
                }
            }

            handleError(errorMessage)
        }

        // Every path returns the incoming action unchanged. The results are delivered through
        // store dispatches and LiveData, not through the return value.
        return action
    }

}
