/*
 * Sends a password change for the logged-in user and reports how it went. A progress dialog covers
 * the request, which goes out as a JWT-authenticated POST; a 2XX reply may carry replacement
 * tokens, which are stored. Any other reply, or an exception, leaves a localized error in erreur.
 * After the dialog is dismissed, erreur decides success, and the result is dispatched before the
 * message is shown.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

/**
 * Changes the password of the logged-in user. The outcome is dispatched as an OnAPIResponse of
 * type ChangePassword and shown as a message.
 */
class ChangePasswordEffect : BaseSideEffect<Actions.ChangePassword, UserInfoState>() {

    private val TAG = ChangePasswordEffect::class.simpleName

    /**
     * Every path returns the action unchanged; the effect's work lies only in the actions it
     * dispatches.
     */
    override suspend fun run(action: Actions.ChangePassword, state: UserInfoState?): Actions.ChangePassword {
        // Only a logged-in user can change the password; otherwise nothing is sent.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != true) {
            // Returning here comes before the loading dialog is shown, so nothing needs
            // dismissing.
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        // Stays empty on success, as in the reset password effect.
        var erreur: String? = ""
        try {
            val url = GBClassicUserV3RequestUtils.getChangePasswordUrl(action.userId)
            val params = GBClassicUserV3RequestUtils.getChangePasswordJsonParams(action.oldPassword, action.newPassword)
            val httpResult = ClassicUserV3AuthJWTRequests.post(url, params)
            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to change password")
                // The error text is built from the reply's JSON body, so the message shown comes
                // from the server's own error.
                erreur = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(httpResult.getJsonBody())
            } else {
                // A new password may come with new tokens; the old ones are then replaced.
                val body = httpResult.getJsonBody()
                // Each token is replaced only when its key is present; a reply without it keeps
                // the current token.
                if (body.has("token")) {
                    JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(body.optString("token")))
                }
                if (body.has("refresh_token")) {
                    JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(body.optString("refresh_token")))
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while changing password", e)
            // A failure with no reply at all, such as a network or parsing error, gets the generic
            // error string.
            erreur = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // Reached after both the reply paths and a caught exception, so the dialog closes either
        // way.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        val success = !Utils.isStringValid(erreur)
        if (success) {
            erreur = Languages.getLoginV3ChangePasswordSuccess()
        }

        // Screens listening for OnAPIResponse react only when its type is ChangePassword.
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.ChangePassword, success))
        GBClassicUserV3ResponseUtils.showMessage(erreur!!)

        return action
    }
}
