package com.obvizo.v2.classicV3.core.users.data.store

/**
 * The request an Actions.OnAPIResponse reports on, so that screens react only to their own call.
 */
enum class APIRequestType {
    ChangePassword,
    DeleteAccount,
    GetUserDetails,
    Logout,
    Register,
    ResetPassword,
    StartResetPassword,
    UpdatedUserDetails,
    UpdateUserPhoto
}
