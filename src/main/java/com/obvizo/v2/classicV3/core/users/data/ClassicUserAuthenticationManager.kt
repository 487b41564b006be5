/*
 * Gives callers one call per account operation: each method wraps its arguments in the matching
 * Actions object and hands it to UserV3StoreManagement.dispatchAsyncAction. No method returns a
 * value, so the outcome of a login, registration or update has to be read from the store side, not
 * from the call.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import org.json.JSONObject

object ClassicUserAuthenticationManager {
    /**
     * The target user id is passed in by the caller instead of being read from the current user.
     */
    fun doChangePassword(oldPassword: String, newPassword: String, userId: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.ChangePassword(oldPassword, newPassword, userId))
    }

    fun doLogin(login: String, password: String, rememberMe: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Login(login, password, rememberMe))
    }

    fun doLogout() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Logout())
    }

    /**
     * The jwt travels with the new password in the action; nothing here checks it.
     */
    fun doResetPassword(password: String, userId: String, jwt: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetPassword(password, userId, jwt))
    }

    fun doStartResetPassword(email: String) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.StartResetPassword(email))
    }

    fun doUpdatePhoto(photoFile: GBFileToUpload) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserPhoto(photoFile))
    }

    fun doUpdateUserDetails(userDetails: JSONObject) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserDetails(userDetails))
    }

    fun doDelete() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Delete())
    }

    fun getUserDetails() {
        UserV3StoreManagement.dispatchAsyncAction(Actions.GetUserDetails())
    }

    fun userHasSkippedLogin(hasSkipped: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.UpdateUserHasSkippedLogin(hasSkipped))
    }

    fun doCreate(name: String, email: String, password: String, acceptTerms: Boolean, optIn: Boolean) {
        UserV3StoreManagement.dispatchAsyncAction(Actions.Register(name, email, password, acceptTerms, optIn))
    }

    /**
     * Dispatches a store reset, unlike doLogout which dispatches its own Logout action.
     */
    fun reset(){
        UserV3StoreManagement.dispatchAsyncAction(Actions.ResetStore())
    }

}
