/*
 * Asks CompanionAppStore to register newAction under storeID; reduce creates the store's list when
 * it is missing and skips an action whose id is already listed. Equality combines both fields, and
 * hashCode is 31 * storeID.hashCode() + newAction.hashCode().
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class UpdateStoreActionMap(val storeID: String, val newAction: GlobalActionEntity) :
    BaseActionStore(null, false, null, null, null) {


    override fun hashCode(): Int {
        var result = storeID.hashCode()
        result = 31 * result + newAction.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateStoreActionMap) return false

        if (storeID != other.storeID) return false
        if (newAction != other.newAction) return false

        return true
    }

    override fun toString(): String {
        return "UpdateStoreActionMap(storeID=$storeID, newAction=$newAction)"
    }
}
