/*
 * Sends a PATCH with the edited fields through the JWT request helper, for a logged-in user only.
 * A 2XX body with an id replaces the stored user. A 2XX body without one changes nothing, yet
 * still counts as success. erreur carries the outcome from the request to the final dispatch and
 * message.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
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

import org.json.JSONObject

/**
 * Sends the edited user fields. The user returned by the server replaces the stored one; the
 * outcome is dispatched as an OnAPIResponse of type UpdatedUserDetails, and errors are shown.
 */
class UpdateUserDetailsEffect : BaseSideEffect<Actions.UpdateUserDetails, UserInfoState>() {

    private val TAG = UpdateUserDetailsEffect::class.simpleName

    override suspend fun run(action: Actions.UpdateUserDetails, state: UserInfoState?): Actions.UpdateUserDetails {
        // Proceeds only when getIsLoggedIn is exactly true; false or null returns with no loader
        // and no response.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != true) {
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        // erreur starts without error text; only the failure branches set one, and success is
        // decided by that alone.
        var erreur: String? = ""
        try {
            // A null userDetails is sent as an empty JSON object; the request is still made.
            val httpResult = ClassicUserV3AuthJWTRequests.patch(
                GBClassicUserV3RequestUtils.getUpdateUserUrl(),
                action.userDetails ?: JSONObject()
            )
            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to update user details")
                erreur = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(httpResult.getJsonBody())
            } else {
                val userJson = httpResult.getJsonBody()
                // Only a full user replaces the stored one.
                if (userJson.has("id")) {
                    UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(userJson))
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while updating user details", e)
            erreur = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // Dismissed before the response is dispatched and before any message is shown, on every
        // path past the login check.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        val success = !Utils.isStringValid(erreur)
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.UpdatedUserDetails, success))
        if (!success) {
            GBClassicUserV3ResponseUtils.showMessage(erreur!!)
        }
        return action
    }
}
