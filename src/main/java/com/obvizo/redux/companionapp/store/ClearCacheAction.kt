package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore

/**
 * Empties the recorded actions and stores. The reduce step keeps isCompanionAppEnabled.
 */
class ClearCacheAction : BaseActionStore(null, false, null, null, null) {

    override fun toString(): String {
        return "ClearCacheAction()"
    }
}
