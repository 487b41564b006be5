/*
 * Asks CompanionAppStore to append one GlobalActionEntity to the recorded list, which reduce keeps
 * under 30 entries. Equality and hashCode depend only on the wrapped entity, so equal entities
 * make equal actions.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class UpdateActionList(val action: GlobalActionEntity) : BaseActionStore(null, false, null, null, null) {


    override fun hashCode(): Int {
        return action.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateActionList) return false

        if (action != other.action) return false

        return true
    }

    override fun toString(): String {
        return "UpdateActionList(action=$action)"
    }
}
