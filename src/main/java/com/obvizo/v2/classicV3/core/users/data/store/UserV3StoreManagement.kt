/*
 * Keeps the signed-in user and their list of subscription ids in a redux-style store, and persists
 * both to a disk cache under the sandbox directory. reduce turns each state-changing action into a
 * new UserInfoState. mapSideEffects attaches work to actions: cache writes, syncing the global
 * GBAppUser, and handing request-type actions to separate effect classes. When the object is
 * created it registers observers on the main thread and, in classic V3 mode, dispatches
 * LoadUserFromCache. That restores the user and the JWT, loads subscriptions only if the token is
 * valid, and clears both user and token if either check fails.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.store.effects.ChangePasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeletePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.GetUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LoginEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LogoutEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.RegisterEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.ResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.StartResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdatePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserPhotoEffect
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreSelector
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("CheckResult")
@Suppress("UNCHECKED_CAST")
object UserV3StoreManagement: BaseStoreManagement() {
    /**
     * This is appended to the sandbox directory prefix to form the DiskCache directory used for
     * both the user JSON and the subscriptions.
     */
    private const val CACHE_PATH = "userv3"

    /**
     * Key under which the subscription id list is stored with saveObject and read back with
     * getObject.
     */
    val USER_SUBS_INFO = "userSubs"

    /**
     * Holds the user's JSON text. ClearUser overwrites it, and LoadUserFromCache parses it only
     * when Utils.isStringValid accepts the text.
     */
    internal const val USERV3_INFO = "userv3Info.json"
    val mUserInfoCache: DiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)

    /**
     * The posted block runs later on the main looper, not inside init, so observer registration
     * and cache restore happen after the object is constructed.
     */
    init {
        // Observers are attached on the main thread, then the cached user is restored
        Handler(Looper.getMainLooper()).post {
            (selectorStore as UserV3AppStoreSelector).selectorUserEventType().observeForever(userEventObserver)
            (selectorStore as UserV3AppStoreSelector).selectorGetUserSubscriptions().observeForever(userSubscriptionObserver)
            // The cached user is restored only in classic V3 mode; otherwise the store starts from
            // initializeState.
            if (GBApiUserHelper.isClassicV3()) {
                this.dispatchAsyncAction(Actions.LoadUserFromCache())
            }
        }
    }

    /**
     * The getter builds a new Observer on each access; init reads it once, so one observer is
     * registered. A LOGGEDOUT event clears subscriptions on an IO coroutine, using the action's
     * default cache-clearing flag.
     */
    private val userEventObserver: Observer<GBApiUserHelper.UserEventType>
        get() = Observer<GBApiUserHelper.UserEventType> {
            if (it == UserEventType.LOGGEDOUT) {
                CoroutineScope(Dispatchers.IO).launch {
                    dispatchSynchAction(Actions.ClearSubscriptions())
                }
            }
        }

    /**
     * Mirrors every emitted subscription list into SubscriptionCacheManager, so that cache follows
     * the store state.
     */
    private val userSubscriptionObserver: Observer<ArrayList<String>>
        get() = Observer<ArrayList<String>> {
            SubscriptionCacheManager.setSubscriptions(it)
        }

    override fun factorySelectorStore(): UserV3AppStoreSelector = UserV3AppStoreSelector(this)
    override fun initializeState(): UserInfoState =  UserInfoState()
    override fun getStoreId(): String = UserV3StoreManagement::class.java.simpleName

    /**
     * Each branch returns a copy of the old state with one field changed. When oldState is null,
     * most branches yield null. ResetStore always yields a fresh UserInfoState. Actions handled
     * only by side effects, such as Login, fall through and leave the state unchanged.
     */
    override fun reduce(oldState: ObservableData?, store: BaseActionStore): UserInfoState? {
        val data = oldState as UserInfoState?
        when(store) {
            is Actions.InitializeUser -> return data?.copy(user = store.user)
            is Actions.ClearUser -> return data?.copy(user = null)
            is Actions.UpdateUserEventType -> return data?.copy(userEventType = store.userEventType )
            is Actions.UpdateUserHasSkippedLogin -> return data?.copy(hasSkippedLogin = store.hasSkippedLogin)
            is Actions.ResetStore -> return UserInfoState()
            is Actions.doUpdateAvatar -> {
                // Sets picture on the existing user object itself, then copies the state with that
                // same user reference.
                var date = data?.user
                date?.picture = store.userAvatar
                return data?.copy(user = date)
            }
            is Actions.UpdateUserInfo -> {
                // Builds a new user from the payload JSON. The matching side effect instead
                // refreshes the user in the state it receives and persists it.
                val user = GBClassicUserV3(store.userInfo)
                return data?.copy(user = user)

            }
            is Actions.AddSubscription -> {
                // Copies the list before appending, so the previous state's list is not altered.
                // Duplicates are not checked: ["a"] plus "a" gives ["a","a"].
                val newSubscriptions = ArrayList(data?.subscriptions!!.toMutableList())
                newSubscriptions.add(store.subscriptionId)
                return data.copy(subscriptions = newSubscriptions)
            }
            is Actions.AddSubscriptions -> {
                val newSubscriptions = ArrayList(data?.subscriptions!!.toMutableList())
                newSubscriptions.addAll(store.subscriptionsIds as ArrayList<String>)
                return data.copy(subscriptions = newSubscriptions)
            }
            is Actions.SetSubscriptions -> {
                // Replaces the whole list with a copy of the given ids instead of appending.
                val newSubscriptions = ArrayList<String>(store.subscriptionsIds as ArrayList<String>)
                return data?.copy(subscriptions = newSubscriptions)
            }
            is Actions.ClearSubscriptions -> {
                // Empties the in-memory list whatever shouldClearCache says; that flag only
                // controls the disk write in the side effect.
                return data?.copy(subscriptions = ArrayList())
            }
        }
        return data
    }

    /**
     * Returns one effect per action type. Local cache and state work is written inline as
     * anonymous effects, and other actions go to named effect classes. Actions with no extra work
     * get null at the end.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, *>? {
        if (action is Actions.InitializeUser) {

            return object : BaseSideEffect<Actions.InitializeUser, UserInfoState>(){
                override suspend fun run(action: Actions.InitializeUser, state: UserInfoState?): Any? {

                    // Persists the user JSON first so a restart can restore it, then refreshes the
                    // global GBAppUser from the same user.
                    mUserInfoCache.saveText(action.user.jsonObject.toString(),USERV3_INFO)
                    GBAppUser.instance().refreshAppUserFromClassicUserV3(action.user)
                    // The cache-restore path passes false, because subscriptions there come from
                    // their own cache through LoadSubscriptionsCache.
                    if(action.updateSubscriptions){
                        // The user's accessLevels become the full subscription list; it must be
                        // non-null here.
                        dispatchSynchAction(Actions.SetSubscriptions(action.user.accessLevels!!))
                    }
                    return action
                }
            }
        }

        if (action is Actions.ClearUser) {
            return object : BaseSideEffect<Actions.ClearUser, UserInfoState>(){
                override suspend fun run(action: Actions.ClearUser, state: UserInfoState?): Any? {
                    // Overwrites the cached user JSON with empty text rather than removing the
                    // file, then resets the global app user.
                    mUserInfoCache?.saveText("",USERV3_INFO)
                    GBAppUser.instance().resetUser()
                    return action
                }
            }
        }

        if(action is Actions.Login) {
            return LoginEffect()
        }

        if(action is Actions.Logout) {
            return LogoutEffect()
        }

        if(action is Actions.Register) {
            return RegisterEffect()
        }

        if(action is Actions.Delete) {
            return DeleteEffect()
        }

        if(action is Actions.UpdateUserInfo) {
            return object : BaseSideEffect<Actions.UpdateUserInfo, UserInfoState>(){
                override suspend fun run(action: Actions.UpdateUserInfo, state: UserInfoState?): Any? {
                    // Runs only when a user exists and the selector reports logged in. It updates
                    // the user in place, persists its JSON and refreshes GBAppUser in that order.
                    if (state?.user != null) {
                        if ((selectorStore as UserV3AppStoreSelector).getIsLoggedIn() == true) {
                            state.user?.refreshUserFromJson(action.userInfo)
                            mUserInfoCache.saveText(state.user?.jsonObject.toString(),USERV3_INFO)
                            GBAppUser.instance().refreshAppUserFromClassicUserV3(state.user)
                        }
                    }
                    return action
                }
            }
        }

        if(action is Actions.UpdateUserPhoto) {
            return UpdateUserPhotoEffect()
        }

        if(action is Actions.StartResetPassword) {
            return StartResetPasswordEffect()
        }

        if(action is Actions.ResetPassword) {
            return ResetPasswordEffect()
        }

        if(action is Actions.UpdatePushToken) {
            return UpdatePushTokenEffect()
        }

        if(action is Actions.DeletePushToken) {
            return DeletePushTokenEffect()
        }

        if (action is Actions.LoadUserFromCache) {
            return object : BaseSideEffect<Actions.LoadUserFromCache, UserInfoState>(){
                override suspend fun run(action: Actions.LoadUserFromCache, state: UserInfoState?): Any? {
                    // Empties in-memory subscriptions but passes false to keep the disk copy.
                    // LoadSubscriptionsCache reads that copy next and appends it onto the
                    // now-empty list.
                    dispatchSynchAction(Actions.ClearSubscriptions(false))

                    var userString: String? = null
                    try {
                        userString = mUserInfoCache?.getText(USERV3_INFO)
                        // A cached user is parsed and installed with updateSubscriptions false, so
                        // its accessLevels do not overwrite the cached subscription list.
                        if (Utils.isStringValid(userString)) {
                            val savedUser = GBClassicUserV3(JSONObject(userString!!))
                            dispatchSynchAction(Actions.InitializeUser(savedUser, false))
                        }
                    } catch (e: Exception) {
                        GBLog.e(BaseStoreManagement.TAG, "Impossible to load user from cache")
                    }
                    // The token is loaded synchronously before its validity is tested twice below.
                    JWTStoreManagement.dispatchSynchAction(JWTActions.LoadJWTokenFromCacheAction())
                    // Cached subscriptions are restored only while the token is valid.
                    if ((JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                        dispatchSynchAction(Actions.LoadSubscriptionsCache())
                    }
                    // Either check failing clears both the user and the token. Example: a readable
                    // user JSON with an invalid token leads to ClearUser and ClearJWTokenAction.
                    if (!GBAppUser.instance().isValidClassicUserV3() || !(JWTStoreManagement.selectorStore as JWTStoreSelector).isCurrentTokenValid()) {
                        dispatchSynchAction(Actions.ClearUser())
                        JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())
                    } else {
                        // On a valid session the LOGGEDIN event is emitted, and fresh details are
                        // fetched only if GBApiUserHelper.shouldGetUserV3 allows it.
                        dispatchSynchAction(Actions.UpdateUserEventType(UserEventType.LOGGEDIN))
                        if(GBApiUserHelper.shouldGetUserV3()){
                            dispatchSynchAction(Actions.GetUserDetails())
                        }
                    }

                    return action
                }

            }


        }

        if(action is Actions.GetUserDetails) {
            return GetUserDetailsEffect()
        }

        if(action is Actions.ResetStore) {
            return object : BaseSideEffect<Actions.ResetStore, UserInfoState>(){
                override suspend fun run(action: Actions.ResetStore, state: UserInfoState?): Any? {
                    // The reducer has already replaced the state. This effect also resets the JWT
                    // store, clears subscriptions including their cache, and resets
                    // GBSubscriptionManager.
                    JWTStoreManagement.dispatchSynchAction(JWTActions.ResetJWTToken())
                    dispatchSynchAction(Actions.ClearSubscriptions())
                    GBSubscriptionManager.resetManager()
                    return action
                }
            }
        }

        if(action is Actions.UpdateUserDetails) {
            return UpdateUserDetailsEffect()
        }

        if(action is Actions.ChangePassword) {
            return ChangePasswordEffect()
        }

        if (action is Actions.AddSubscription) {
            return object : BaseSideEffect<Actions.AddSubscription, UserInfoState>(){
                override suspend fun run(action: Actions.AddSubscription, state: UserInfoState?): Any? {
                    // Rebuilds the appended list from the state it receives and saves it under
                    // USER_SUBS_INFO.
                    val newSubscriptions = ArrayList<String>(state?.subscriptions!!.toMutableList())
                    newSubscriptions.add(action.subscriptionId)
                    mUserInfoCache.saveObject(newSubscriptions, USER_SUBS_INFO)
                    return action
                }
            }

        }

        if (action is Actions.AddSubscriptions) {
            return object : BaseSideEffect<Actions.AddSubscriptions, UserInfoState>(){
                override suspend fun run(action: Actions.AddSubscriptions, state: UserInfoState?): Any? {
                    // Same as AddSubscription, but appends every given id before saving.
                    val newSubscriptions = ArrayList<String>(state?.subscriptions!!.toMutableList())
                    newSubscriptions.addAll(action.subscriptionsIds as ArrayList<String>)
                    mUserInfoCache.saveObject(newSubscriptions, USER_SUBS_INFO)
                    return action
                }
            }
        }

        if (action is Actions.SetSubscriptions) {
            return object : BaseSideEffect<Actions.SetSubscriptions, UserInfoState>(){
                override suspend fun run(action: Actions.SetSubscriptions, state: UserInfoState?): Any? {
                    // Saves a copy of exactly the given ids, replacing whatever list was cached.
                    mUserInfoCache.saveObject(ArrayList<String>(action.subscriptionsIds as ArrayList<String>), USER_SUBS_INFO)
                    return action
                }
            }
        }

        if (action is Actions.LoadSubscriptionsCache) {
            return object : BaseSideEffect<Actions.LoadSubscriptionsCache, UserInfoState>(){
                override suspend fun run(action: Actions.LoadSubscriptionsCache, state: UserInfoState?): Any? {
                    // A missing or mistyped cached value throws here and is handled below.
                    try {
                        val subscriptions =
                            mUserInfoCache!!.getObject(USER_SUBS_INFO) as ArrayList<String>
                        // Goes through AddSubscriptions, so both the reducer and that action's
                        // effect run, and the effect writes the list back to disk.
                        dispatchSynchAction(Actions.AddSubscriptions(subscriptions))
                    } catch (e: java.lang.Exception) {
                        GBLog.e(
                            BaseStoreManagement.TAG,
                            "Error while loading gb subscriptions from cache"
                        )
                        // After any load error, subscriptions are cleared in memory and, with the
                        // default flag, on disk.
                        dispatchSynchAction(Actions.ClearSubscriptions())
                    }
                    return action
                }
            }
        }

        if (action is Actions.ClearSubscriptions) {
            return object : BaseSideEffect<Actions.ClearSubscriptions, UserInfoState>(){
                override suspend fun run(action: Actions.ClearSubscriptions, state: UserInfoState?): Any? {
                    // The disk list is emptied only when the flag is set; LoadUserFromCache passes
                    // false to keep it.
                    if (action.shouldClearCache) {
                        mUserInfoCache!!.saveObject(ArrayList<String>(), USER_SUBS_INFO)
                    }
                    return action
                }
            }
        }

        // Actions without extra work, such as UpdateUserEventType or doUpdateAvatar, only go
        // through reduce.
        return null
    }


}
