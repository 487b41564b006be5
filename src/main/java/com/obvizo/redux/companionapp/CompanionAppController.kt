/*
 * Gives the app static entry points into the companion store: switching it on or off, clearing its
 * cache, reading its enabled flag, and forwarding other stores' actions for recording. Every
 * change goes through CompanionAppStore.dispatchAsyncAction, so callers never touch its state
 * directly.
 */
package com.obvizo.redux.companionapp

import android.content.Context
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.ClearCacheAction
import com.obvizo.redux.companionapp.store.DismissNotificationAction
import com.obvizo.redux.companionapp.store.DisplayNotificationAction
import com.obvizo.redux.companionapp.store.ReceiveAction
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.SetCompanionAppStateAction

abstract class CompanionAppController {

    companion object {

        /**
         * Switches the companion app on or off. While it is on, every other store's actions are
         * recorded and its notification, which opens CompanionAppActivity, is shown.
         */
        fun setCompanionAppEnabled(context: Context, enabled: Boolean) {
            // The state action is dispatched before the notification action, so the enabled flag
            // is sent first.
            CompanionAppStore.dispatchAsyncAction(SetCompanionAppStateAction(enabled))
            CompanionAppStore.dispatchAsyncAction(
                if (enabled) DisplayNotificationAction(context.applicationContext)
                else DismissNotificationAction(context.applicationContext)
            )
        }

        fun clearCompanionAppCache() {
            CompanionAppStore.dispatchAsyncAction(ClearCacheAction())
        }

        /**
         * Returns null while the store's LiveData holds no state yet, so callers cannot treat the
         * result as a plain Boolean.
         */
        fun isCompanionAppEnabled(): Boolean? {
            return (CompanionAppStore.stateLiveData.value as CompanionAppState?)?.isCompanionAppEnabled
        }

        fun onActionReceived(receivedAction: BaseActionStore, baseStore: BaseStoreManagement, lifeCycle: lifeCycleTypeEnum) {
            // The companion store's own actions, ReceiveAction included, are skipped so they are
            // not recorded alongside the actions they describe.
            if (baseStore.storeId != CompanionAppStore.storeId) {
                CompanionAppStore.dispatchAsyncAction(ReceiveAction(receivedAction, baseStore, lifeCycle))
            }
        }
    }

}
