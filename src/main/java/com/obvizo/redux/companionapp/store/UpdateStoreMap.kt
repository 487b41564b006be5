/*
 * Asks CompanionAppStore to register newBaseStore under storeID; reduce ignores it when the id is
 * empty or already taken. Equality compares both fields, and hashCode is 31 * storeID.hashCode() +
 * newBaseStore.hashCode(), which matches that equality.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement

class UpdateStoreMap(val storeID: String, val newBaseStore: BaseStoreManagement) :
    BaseActionStore(null, false, null, null, null) {


    override fun hashCode(): Int {
        var result = storeID.hashCode()
        result = 31 * result + newBaseStore.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateStoreMap) return false

        if (storeID != other.storeID) return false
        if (newBaseStore != other.newBaseStore) return false

        return true
    }

    override fun toString(): String {
        return "UpdateStoreMap(storeID=$storeID, newBaseStore=$newBaseStore)"
    }
}
