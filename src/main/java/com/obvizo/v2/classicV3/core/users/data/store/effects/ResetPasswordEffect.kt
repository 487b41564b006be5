/*
 * Resets the password of a logged-out user by posting the new password and a JWT to the reset URL,
 * with the user id and token also sent as headers. The steps run in a fixed order: show a progress
 * dialog on the app store, make the request, dismiss the dialog, dispatch OnAPIResponse with the
 * success flag to the user store, then show one message. An HTTP failure or a thrown exception
 * becomes error text rather than escaping, so the code still reaches the dismiss step.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector

class ResetPasswordEffect : BaseSideEffect<Actions.ResetPassword, UserInfoState>() {

    private val TAG: String? = ResetPasswordEffect::class.simpleName

    override suspend fun run(action: Actions.ResetPassword, state: UserInfoState?): Any? {
        // Only an explicit false goes on. True or null returns the action untouched, with no
        // dialog and no request.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != false) {
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        // This stays empty unless a failure path fills it, and that emptiness is what later counts
        // as success.
        var erreur: String? = ""
        try {
            val url = GBClassicUserV3RequestUtils.getResetPasswordUrl(action.userId)
            val postParams = GBClassicUserV3RequestUtils.getResetPasswordJsonParams(action.jwt, action.password)
            val headers = generateJWTHeaders(action.userId, action.jwt)
            val httpResult = ClassicUserV3AuthJWTRequests.post(url, postParams, headers)
            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to do reset password")
                erreur = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(httpResult.getJsonBody())
            }
        } catch (e: Exception) {
            // A thrown exception gets the generic error text, so the code below still dismisses
            // the dialog.
            GBLog.e(TAG, "Error while reset password", e)
            erreur = GBClassicUserV3ResponseUtils.getErrorString()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        val success = !Utils.isStringValid(erreur)
        // The success text replaces the empty value so that both outcomes reach showMessage as one
        // string.
        if (success) {
            erreur = Languages.getLoginV3ChangePasswordSuccess()
        }

        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.ResetPassword, success))

        // Display a message (success or error message)
        GBClassicUserV3ResponseUtils.showMessage(erreur!!)

        return action
    }

    /**
     * Builds a new map on each call, with the token under JWT and the id under JWT-User-Id.
     */
    private fun generateJWTHeaders(userId: String, token: String) : Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("JWT", token);
        headers.put("JWT-User-Id", userId);

        return headers
    }
}
