/*
 * Uploads the picture as a multipart file through the JWT request helper, for a logged-in user
 * only, then picks how to apply the 2XX answer. On failure the error text comes from the response
 * body. When an exception is thrown, it is the generic error string instead. The error is shown
 * after the loader is dismissed, and every path past the login check dispatches the response.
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
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

/**
 * Uploads a new profile picture in the "picture" form field. The answer is either the whole user
 * or the picture alone; either one updates the avatar. The outcome is dispatched as an
 * OnAPIResponse of type UpdateUserPhoto.
 */
class UpdateUserPhotoEffect : BaseSideEffect<Actions.UpdateUserPhoto, UserInfoState>() {

    private val TAG = UpdateUserPhotoEffect::class.simpleName

    /**
     * Used both as the form field of the upload and as the key read back from the answer.
     */
    private val PICTURE_FIELD = "picture"

    override suspend fun run(action: Actions.UpdateUserPhoto, state: UserInfoState?): Actions.UpdateUserPhoto {
        // Only an explicit true passes; false or null returns with no loader and no response.
        if ((UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).getIsLoggedIn() != true) {
            return action
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        var erreur: String? = ""
        try {
            val httpResult = ClassicUserV3AuthJWTRequests.postWithFile(
                url = GBClassicUserV3RequestUtils.getSetUserPictureUrl(),
                fileField = PICTURE_FIELD,
                gbFileToUpload = action.fileToUpload
            )
            if (!httpResult.is2XX()) {
                GBLog.w(TAG, "Impossible to update user photo")
                erreur = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(httpResult.getJsonBody())
            } else {
                val body = httpResult.getJsonBody()
                // Branches are tried in order. A body with an id replaces the whole user, and one
                // with a picture key updates the avatar from that nested object. Any other 2XX
                // body is read as the media itself.
                when {
                    body.has("id") -> UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserInfo(body))
                    body.has(PICTURE_FIELD) -> UserV3StoreManagement.dispatchSynchAction(
                        Actions.doUpdateAvatar(GBMedia(body.optJSONObject(PICTURE_FIELD)))
                    )
                    else -> UserV3StoreManagement.dispatchSynchAction(Actions.doUpdateAvatar(GBMedia(body)))
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while updating user photo", e)
            erreur = GBClassicUserV3ResponseUtils.getErrorString()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        // success is true when no error text was set, so an answer that matched only the last
        // branch still counts as a success.
        val success = !Utils.isStringValid(erreur)
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.UpdateUserPhoto, success))
        if (!success) {
            GBClassicUserV3ResponseUtils.showMessage(erreur!!)
        }
        return action
    }
}
