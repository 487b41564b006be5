/*
 * Holds the user's JWT, refresh token and anonymous JWT as observable store state; clone copies
 * all three.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.ObservableData

data class JWTStoreState(
    var jwToken : String = "",
    var refreshToken : String = "",
    var anonymousJWT : String = ""
) : ObservableData() {
    override fun clone() = copy(jwToken, refreshToken, anonymousJWT)
}
