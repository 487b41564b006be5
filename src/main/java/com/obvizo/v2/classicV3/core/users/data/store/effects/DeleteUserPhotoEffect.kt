package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState

/**
 * Binds the DeletePhoto action to user state; subclasses supply the request.
 */
abstract class DeleteUserPhotoEffect : BaseSideEffect<Actions.DeletePhoto, UserInfoState>() {
    abstract override suspend fun run(action: Actions.DeletePhoto, state: UserInfoState): Actions.DeletePhoto
}
