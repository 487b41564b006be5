/*
 * Deletes the signed-in user's account as a redux side effect. When the selector reports a login,
 * it shows a progress dialog, sends an authenticated delete request, and on success marks the user
 * logged out and clears both the JWT and user stores. Each outcome is reported through dispatched
 * actions and, on failure, a message to the user, and the incoming action is always returned
 * unchanged.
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
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONObject

class DeleteEffect : BaseSideEffect<Actions.Delete, UserInfoState>() {
    private val TAG = DeleteEffect::class.simpleName

    override suspend fun run(action: Actions.Delete, state: UserInfoState?): Actions.Delete {
        // A null or false login state skips everything, so nothing is requested or shown when no
        // one is logged in.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() == true) {
            val progressBar = LoadingActions.DisplayLoadingAction(
                LoadingType.PROGRESS_DIALOG,
                Languages.getPullToRefreshLoading()
            )
            AppStateStoreManagement.dispatchSynchAction(progressBar)
            // The delete request carries an empty JSON body; the URL alone identifies the account.
            val jsonObject = JSONObject()
            // Stays null on success, so the check at the end shows nothing; either failure branch
            // fills it.
            var errorMessage : String? = null
            try {
                val deleteUserUrl = GBClassicUserV3RequestUtils.getDeleteUserUrl()
                val httpResult = ClassicUserV3AuthJWTRequests.delete(deleteUserUrl, jsonObject)
                // If the result is not an HttpResultAuth, this cast throws and control goes to the
                // catch block.
                val resultAuth = httpResult as HttpResultAuth

                if (!resultAuth.is2XX()) {
                    GBLog.w(TAG, "Impossible to do delete user")
                    val jsonObjectBody = resultAuth.getJsonBody()
                    // On a non-2XX reply, the user-facing text is built from the server's JSON
                    // error body.
                    errorMessage = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(jsonObjectBody)

                    val apiResponseAction =
                        Actions.OnAPIResponse(APIRequestType.DeleteAccount, false)
                    // Reports the failed DeleteAccount request so listeners can react; the
                    // exception path dispatches no such action.
                    UserV3StoreManagement.dispatchSynchAction(apiResponseAction)

                } else {
                    val userEventTypeAction =
                        Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT)
                    // On success, the logout sequence runs in this order: mark the event as
                    // LOGGEDOUT, drop the JWT, then clear the stored user.
                    UserV3StoreManagement.dispatchSynchAction(userEventTypeAction)

                    // Then remove jwtToken
                    val clearJwtTokenActions = JWTActions.ClearJWTokenAction()
                    JWTStoreManagement.dispatchSynchAction(clearJwtTokenActions)

                    UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())

                    val dismissLoadingAction = LoadingActions.DismissLoadingAction()
                    AppStateStoreManagement.dispatchSynchAction(dismissLoadingAction)

                    val apiResponseAction =
                        Actions.OnAPIResponse(APIRequestType.DeleteAccount, true)
                    // Reported last, after the stores are cleared, with success set to true.
                    UserV3StoreManagement.dispatchSynchAction(apiResponseAction)
                }
            } catch (e: Exception) {
                GBLog.e(TAG, "Error while login", e)
                // Any exception during the request replaces the message with the generic error
                // string.
                errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
            }
            // Runs after every path through the try, so the progress dialog shown above is always
            // dismissed.
            val dismissLoadingAction = LoadingActions.DismissLoadingAction()
            AppStateStoreManagement.dispatchSynchAction(dismissLoadingAction)
            // The message is shown only when Utils.isStringValid accepts it, which excludes the
            // null left by a successful delete.
            if (Utils.isStringValid(errorMessage)) {
                GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
            }
        }
        return action
    }
}
