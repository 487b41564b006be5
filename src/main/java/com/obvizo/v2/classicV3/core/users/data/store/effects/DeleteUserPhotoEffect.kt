/*
 * Abstract side effect for DeletePhoto actions on the user state; each concrete subclass supplies
 * run, which returns the resulting action.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.store.DeletePhoto
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState

abstract class DeleteUserPhotoEffect : BaseSideEffect<DeletePhoto, UserInfoState>() {
    abstract override suspend fun run(action: DeletePhoto, state: UserInfoState?): DeletePhoto
}
