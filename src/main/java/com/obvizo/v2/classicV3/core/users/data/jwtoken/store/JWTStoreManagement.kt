/*
 * Keeps the signed-in token, its refresh token and an anonymous token in store state, and mirrors
 * each one to its own text file in a disk cache under the sandbox directory. Each action takes two
 * paths: mapSideEffects turns it into a side effect that reads or writes the files, and reduce
 * copies the new value into JWTStoreState. A cache load reads all three files and dispatches each
 * accepted value as the matching Set action, so cached and fresh tokens enter state the same way.
 * Token refresh and anonymous-token fetches are handed to separate effect classes.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.GetAnonymousTokenEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects.RefreshJWTokenEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

object JWTStoreManagement : BaseStoreManagement() {

    /**
     * Each token has its own file name, and the names must stay distinct or one token's save would
     * overwrite another's.
     */
    internal const val JWT_CACHE_FILE = "jwTokenV3.txt"
    internal const val JWT_REFRESH_CACHE_FILE = "jwtRefreshTokenV3.txt"
    val JWT_ANONYMOUS_FILE = "anonymousJWTV3.txt"
    internal const val JWT_CACHE_PATH = "jwtV3"

    override fun initializeState(): JWTStoreState {
        return JWTStoreState()
    }

    override fun factorySelectorStore(): JWTStoreSelector {
        return JWTStoreSelector(this)
    }

    override fun getStoreId(): String {
        return "JWTStoreManagement"
    }

    /**
     * Built when the object is first used, from the sandbox prefix at that moment;
     * UpdateCachePathAction replaces it so later reads and writes use the current prefix.
     */
    var mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + JWT_CACHE_PATH)


    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, *>? {

        if (action is JWTActions.LoadJWTokenFromCacheAction) {
            return object : BaseSideEffect<JWTActions.LoadJWTokenFromCacheAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.LoadJWTokenFromCacheAction,
                    state: JWTStoreState?
                ): Any? {
                    // A failure in any read or dispatch is logged and swallowed. Tokens dispatched
                    // before the failure stay in state, and the action is still returned.
                    try {

                        val jwtoken = mJWTokenCache.getText(JWT_CACHE_FILE)
                        val jwRefreshToken = mJWTokenCache.getText(JWT_REFRESH_CACHE_FILE)
                        val jwAnonymousToken = mJWTokenCache.getText(JWT_ANONYMOUS_FILE)

                        // Each value is dispatched only when Utils.isStringValid accepts it, so a
                        // rejected value leaves that field of state unchanged.
                        if(Utils.isStringValid(jwtoken)) {
                            dispatchSynchAction(JWTActions.SetJWTokenAction(jwtoken!!))
                        }

                        if(Utils.isStringValid(jwRefreshToken)) {
                            dispatchSynchAction(JWTActions.SetRefreshTokenAction(jwRefreshToken!!))
                        }

                        if(Utils.isStringValid(jwAnonymousToken)) {
                            dispatchSynchAction(JWTActions.SetAnonymousJWTokenAction(jwAnonymousToken!!))
                        }
                    }catch (_:Exception) {
                        GBLog.e(BaseStoreManagement.TAG,"Impossible to load JWToken from cache")
                    }
                    return action
                }
            }


        }else if (action is JWTActions.SetJWTokenAction) {
            return object : BaseSideEffect<JWTActions.SetJWTokenAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.SetJWTokenAction,
                    state: JWTStoreState?
                ): Any? {
                    mJWTokenCache?.saveText(action!!.tokenString,JWT_CACHE_FILE)
                    return action
                }
            }
        }else if (action is JWTActions.SetRefreshTokenAction) {
            return object : BaseSideEffect<JWTActions.SetRefreshTokenAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.SetRefreshTokenAction,
                    state: JWTStoreState?
                ): Any? {
                    mJWTokenCache?.saveText(action!!.refreshToken,JWT_REFRESH_CACHE_FILE)
                    return action
                }
            }
        }else if (action is JWTActions.SetAnonymousJWTokenAction) {
            return object : BaseSideEffect<JWTActions.SetAnonymousJWTokenAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.SetAnonymousJWTokenAction,
                    state: JWTStoreState?
                ): Any? {
                    mJWTokenCache?.saveText(action!!.anonymousTokenString,JWT_ANONYMOUS_FILE)
                    return action
                }
            }
        } else if (action is JWTActions.ClearJWTokenAction) {
            return object : BaseSideEffect<JWTActions.ClearJWTokenAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.ClearJWTokenAction,
                    state: JWTStoreState?
                ): Any? {
                    // Clearing writes empty text rather than deleting the files. The anonymous
                    // token file is left untouched, matching the reducer, which keeps
                    // anonymousJWT.
                    mJWTokenCache?.saveText("",JWT_CACHE_FILE)
                    mJWTokenCache?.saveText("",JWT_REFRESH_CACHE_FILE)
                    return action
                }
            }
        } else if (action is JWTActions.ClearAnonymousJWTokenAction) {
            return object : BaseSideEffect<JWTActions.ClearAnonymousJWTokenAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.ClearAnonymousJWTokenAction,
                    state: JWTStoreState?
                ): Any? {
                    mJWTokenCache?.saveText("",JWT_ANONYMOUS_FILE)
                    return action
                }
            }
        }else if (action is JWTActions.RefreshJWTokenAction)
            return RefreshJWTokenEffect()
        else if(action is JWTActions.UpdateCachePathAction) {
            return object : BaseSideEffect<JWTActions.UpdateCachePathAction, JWTStoreState>() {
                override suspend fun run(
                    action: JWTActions.UpdateCachePathAction,
                    state: JWTStoreState?
                ): Any? {
                    mJWTokenCache = DiskCache(GBApplication.getSandboxDirPrefix() + JWT_CACHE_PATH)
                    return action
                }
            }
        }else if(action is JWTActions.GetAnonymousTokenAction)
            return GetAnonymousTokenEffect()
        return null
    }

    override fun reduce(data: ObservableData?, store: BaseActionStore): ObservableData? {
        // The cast assumes the stored data is a JWTStoreState or null, as initializeState creates.
        return reduce(data as JWTStoreState?, store)
    }

    /**
     * Every branch uses state?.copy, so a null state stays null. Only ResetJWTToken builds a new
     * default JWTStoreState. It changes state alone because mapSideEffects has no case for it, so
     * the cache files keep their contents.
     */
    private fun reduce(state: JWTStoreState?, action: BaseActionStore) : JWTStoreState? {
        if(action is JWTActions.SetJWTokenAction) {
            return state?.copy(jwToken = action.tokenString)
        }else if(action is JWTActions.SetRefreshTokenAction) {
            return state?.copy(refreshToken = action.refreshToken)
        }else if(action is JWTActions.SetAnonymousJWTokenAction) {
            return state?.copy(anonymousJWT = action.anonymousTokenString)
        }else if (action is JWTActions.ClearJWTokenAction) {
            // Empties the user token and refresh token together but keeps anonymousJWT, which
            // getCurrentToken falls back to when the user is not valid.
            return state?.copy(jwToken="", refreshToken = "")
        }else if (action is JWTActions.ClearAnonymousJWTokenAction) {
            return state?.copy(anonymousJWT = "")
        }else if (action is JWTActions.ResetJWTToken) {
            return JWTStoreState()
        }
        return state
    }

}
