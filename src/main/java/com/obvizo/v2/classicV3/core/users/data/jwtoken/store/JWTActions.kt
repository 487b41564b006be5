/*
 * Defines Redux-style actions for JWT state: fetching an anonymous token, storing access, refresh
 * and anonymous tokens, loading from cache, clearing and refreshing.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore

class JWTActions {

    /**
     * Its protected constructor means only subclasses can be created, and all five base arguments
     * are null.
     */
    abstract class UpdateCachePathAction protected constructor() : BaseActionStore(null, null, null, null, null)

    class GetAnonymousTokenAction(val isFromRestore: Boolean) : BaseActionStore(null, true)

    // Token
    data class SetAnonymousJWTokenAction(val anonymousTokenString: String) : BaseActionStore(null, true)
    data class SetJWTokenAction(val tokenString: String) : BaseActionStore(null, true)
    data class SetRefreshTokenAction(val refreshToken: String) : BaseActionStore(null, true)

    // Cache and reset; ResetJWTToken is reduced only, every other action has a side effect
    class LoadJWTokenFromCacheAction : BaseActionStore(null, true)
    class ClearJWTokenAction : BaseActionStore(null, true)
    class ClearAnonymousJWTokenAction : BaseActionStore(null, true)
    class RefreshJWTokenAction : BaseActionStore(null, true)
    /**
     * Unlike the other actions, it calls the base constructor with no arguments.
     */
    class ResetJWTToken : BaseActionStore()
}
