package com.obvizo.redux.companionapp

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.ClearCacheAction
import com.obvizo.redux.companionapp.store.ReceiveAction
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore

abstract class CompanionAppController {

    companion object {

        fun clearCompanionAppCache() {
            CompanionAppStore.dispatchAsyncAction(ClearCacheAction())
        }

        /**
         * Null when the companion store has no state yet, not false.
         */
        fun isCompanionAppEnabled(): Boolean? {
            return (CompanionAppStore.stateLiveData.value as CompanionAppState?)?.isCompanionAppEnabled
        }

        fun onActionReceived(receivedAction: BaseActionStore, baseStore: BaseStoreManagement, lifeCycle: lifeCycleTypeEnum) {
            // Actions from the companion store itself are not forwarded, so recording an action
            // never dispatches another ReceiveAction into this same store.
            if (baseStore.storeId != CompanionAppStore.storeId) {
                CompanionAppStore.dispatchAsyncAction(ReceiveAction(receivedAction, baseStore, lifeCycle))
            }
        }
    }

}
