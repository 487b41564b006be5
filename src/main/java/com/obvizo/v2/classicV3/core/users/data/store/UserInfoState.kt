/*
 * Holds user session state: skipped login, current user, last user event and subscription
 * identifiers.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

data class UserInfoState(
    val hasSkippedLogin: Boolean = false,
    val user: GBClassicUserV3? = null,
    val userEventType: GBApiUserHelper.UserEventType = GBApiUserHelper.UserEventType.UNKNOWN,
    val subscriptions: ArrayList<String> = ArrayList()
) : ObservableData(true) {
    /**
     * The data-class copy is shallow, so the clone and the original share one subscriptions list.
     */
    override fun clone(): UserInfoState {
        return this.copy()
    }
}
