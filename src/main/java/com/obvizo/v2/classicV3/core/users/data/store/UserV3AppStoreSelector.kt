/*
 * Exposes the user store's state through call-time getters and LiveData selectors. Getters read
 * UserV3StoreManagement.stateData and yield null when no state exists. Each selector maps
 * stateLiveData to one field and suppresses repeats with distinctUntilChanged. Subscription checks
 * also consult the cached token and the cached subscription data.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

class UserV3AppStoreSelector(store: UserV3StoreManagement) : BaseStoreSelector(store) {

    /**
     * Reads UserV3StoreManagement's shared state, not the store passed to the constructor.
     */
    val stateData: UserInfoState?
        get() = UserV3StoreManagement.stateData as UserInfoState?

    val hasSkippedLogin: Boolean?
        get() = stateData?.hasSkippedLogin

    /**
     * Never actually null: with no state, null == LOGGEDIN yields false.
     */
    fun getIsLoggedIn(): Boolean? = stateData?.userEventType == UserEventType.LOGGEDIN

    val user: GBClassicUserV3?
        get() = stateData?.user

    val userEventType: UserEventType?
        get() = stateData?.userEventType

    val userSubscriptions: ArrayList<String>?
        get() = stateData?.subscriptions

    /**
     * Set when a restore request ended with nothing to restore.
     */
    var justRestoredSubscription: Boolean = false
        private set

    /**
     * The only way to change justRestoredSubscription from outside, since its setter is private.
     */
    fun isJustRestoredSubscription(justRestored: Boolean) {
        justRestoredSubscription = justRestored
    }

    /**
     * Check if the user has a premium access to the item.
     */
    fun getHasPremiumAccess(item: GBItem): Boolean {
        // A non-empty availableSubscriptions list decides on its own; for example, an item with
        // subscriptions and isFullVersion true still needs a matching user subscription.
        item.availableSubscriptions?.let {
            if (it.isNotEmpty()) {
                return SubscriptionUtils.areSubscriptionsMatching(userSubscriptions, it.toList())
            }
        }
        // Reached when availableSubscriptions is null or empty, so access falls back to the item's
        // full-version flag.
        return item.isFullVersion
    }

    // A valid anonymous token, or a non-empty cached subscription list, counts as subscribed
    @Suppress("UNCHECKED_CAST")
    fun isCachedUserSubscribed(): Boolean {
        // The token is checked first; the cached list is read only when the token is not valid.
        val token = JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_ANONYMOUS_FILE)
        return Utils.isStringValid(token)
                || (UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) != null
                && (UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) as ArrayList<String>).isNotEmpty())
    }

    /**
     * Missing state and an empty list both count as not subscribed.
     */
    fun isUserSubscribed(): Boolean = !userSubscriptions.isNullOrEmpty()

    /**
     * Maps every dispatched action to true or false; several GetUserDetails responses in a row
     * emit true once, and any other action then emits false.
     */
    fun onGetUserDetailsResponseDispatched(): LiveData<Boolean> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.onActionDispatched()) {
            it is Actions.OnAPIResponse && it.apiRequestType == APIRequestType.GetUserDetails
        })

    /**
     * Repeats are compared with equals, so a new state whose list has the same contents does not
     * re-emit.
     */
    fun selectorGetUserSubscriptions(): LiveData<ArrayList<String>> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).subscriptions
        })

    fun selectorHasSkippedLogin(): LiveData<Boolean> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).hasSkippedLogin
        })

    fun selectorIsLoggedIn(): LiveData<Boolean> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).userEventType == UserEventType.LOGGEDIN
        })

    fun selectorIsUserSubscribed(): LiveData<Boolean> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).subscriptions.isNotEmpty()
        })

    fun selectorUser(): LiveData<GBClassicUserV3?> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).user
        })

    fun selectorUserAvatar(): LiveData<GBMedia?> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).user?.picture
        })

    /**
     * Each selector casts the emitted state to UserInfoState, so it throws ClassCastException if
     * the store emits another type.
     */
    fun selectorUserEventType(): LiveData<UserEventType> = Transformations.distinctUntilChanged(
        Transformations.map(UserV3StoreManagement.stateLiveData) {
            (it as UserInfoState).userEventType
        })

}
