package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore

/**
 * Switches the companion app on or off. CompanionAppStore's reduce step sets
 * isCompanionAppEnabled from it; while it is on, the actions of every other store are recorded.
 */
class SetCompanionAppStateAction(val isEnabled: Boolean) :
    BaseActionStore(null, null, null, null, null) {

    override fun toString(): String {
        return "SetCompanionAppStateAction(isEnabled=$isEnabled)"
    }
}
