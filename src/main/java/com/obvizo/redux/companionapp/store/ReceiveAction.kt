/*
 * Wraps a received action together with a store and a lifecycle type, and CompanionAppStore maps
 * this action to ReceiveActionEffect. Equality and hashCode use all three fields, so wrappers of
 * equal parts compare equal; hashCode folds them as 31 * (31 * h(receivedAction) + h(baseStore)) +
 * h(lifecycleType).
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum

class ReceiveAction(val receivedAction: BaseActionStore, val baseStore: BaseStoreManagement, val lifecycleType: lifeCycleTypeEnum) :
    BaseActionStore(null, true, null, null, null) {


    override fun hashCode(): Int {
        var result = receivedAction.hashCode()
        result = 31 * result + baseStore.hashCode()
        result = 31 * result + lifecycleType.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReceiveAction) return false

        if (receivedAction != other.receivedAction) return false
        if (baseStore != other.baseStore) return false
        if (lifecycleType != other.lifecycleType) return false

        return true
    }

    override fun toString(): String {
        return "ReceiveAction(receivedAction=$receivedAction, baseStore=$baseStore, lifecycleType=$lifecycleType)"
    }
}
