/*
 * Starts a password reset for a logged-out user by posting their email through GBNetworkManager,
 * with no JWT. It follows the same order as the reset-password step: show a progress dialog, send
 * the request, dismiss the dialog, dispatch OnAPIResponse for StartResetPassword to the user
 * store, then show one message. On a non-2XX reply the error text comes from the response stream.
 * A thrown exception gives the generic error string instead.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONObject
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector

class StartResetPasswordEffect : BaseSideEffect<Actions.StartResetPassword, UserInfoState>() {

    private val TAG = StartResetPasswordEffect::class.simpleName

    override suspend fun run(action: Actions.StartResetPassword, state: UserInfoState?): Any? {
        // The effect goes on only when getIsLoggedIn() returns exactly false. True or null returns
        // the action at once.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != false) {
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        var erreur : String? = ""
        try {
            val url = GBClassicUserV3RequestUtils.getStartResetPasswordUrl()
            val postParams = GBClassicUserV3RequestUtils.getStartResetPasswordJsonParams(action.email)
            val httpResult = GBNetworkManager.instance().postWithJson(url, postParams)

            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to start reset password")
                var jsonReturn: JSONObject
                // If the body cannot be read or is not JSON, a minimal object with stat ko is used
                // instead, so the localized error message can still be built.
                try {
                    val jsonText = Utils.getTextFromStream(httpResult.getDownloadStream())
                    jsonReturn = JSONObject(jsonText)
                } catch (e: Exception) {
                    jsonReturn = JSONObject("{\"stat\" : \"ko\"}")
                }

                erreur = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(jsonReturn)
            }
        } catch (e:Exception) {
            GBLog.e(TAG, "Error while starting reset password", e)
            erreur = GBClassicUserV3ResponseUtils.getErrorString()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        // Success is judged only from erreur, which the 2XX path leaves at its empty start value.
        val success = !Utils.isStringValid(erreur)

        // The flag sent to the store and the message shown both follow this one branch: the
        // send-password success text or the error text.
        if (success) {
            UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.StartResetPassword, true))
            erreur = Languages.getLoginV3SuccessSendPassword()
            GBClassicUserV3ResponseUtils.showMessage(erreur!!)
        } else {
            UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.StartResetPassword, false))
            GBClassicUserV3ResponseUtils.showMessage(erreur!!)
        }

        return action
    }
}
