/*
 * Keeps one store whose state holds an enabled flag, the recorded action entities, the registered
 * stores and each store's actions. reduce maps each action to a new CompanionAppState through
 * copy, and gives most changed collections a fresh object, while UpdateStoreMap and the trimming
 * in UpdateActionList change existing collections in place. mapSideEffects hands ReceiveAction to
 * ReceiveActionEffect and drives CompanionNotificationManager through the Context the notification
 * actions carry. Actions neither method matches leave state unchanged and start no side effect.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData
import com.obvizo.redux.companionapp.core.notification.CompanionNotificationManager
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores
import com.obvizo.redux.companionapp.store.effects.ReceiveActionEffect

object CompanionAppStore : BaseStoreManagement() {

    override fun showStoreLogs(): Boolean = false

    override fun getStoreId(): String = "CompanionAppStore"

    /**
     * Starting state: disabled, no recorded actions, and empty store and store-action maps.
     */
    override fun initializeState(): CompanionAppState {
       return CompanionAppState(false,
           arrayListOf<GlobalActionEntity>(), GlobalStores(), GlobalStoreActions()
       )
    }

    override fun factorySelectorStore(): CompanionAppStoreSelector {
        return CompanionAppStoreSelector(this)
    }

    /**
     * Returns null for actions with no side effect; the notification effects return the action
     * they were given.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, *>? {
        return when (action) {
            is ReceiveAction -> ReceiveActionEffect()
            is DisplayNotificationAction -> object :
                BaseSideEffect<DisplayNotificationAction, CompanionAppState>() {
                override suspend fun run(
                    action: DisplayNotificationAction,
                    state: CompanionAppState?
                ): BaseActionStore {
                    val manager: CompanionNotificationManager =
                        CompanionNotificationManager(action.context)
                    manager.generateNotification()
                    return action
                }
            }
            is DismissNotificationAction -> object :
                BaseSideEffect<DismissNotificationAction, CompanionAppState>() {
                override suspend fun run(
                    action: DismissNotificationAction,
                    state: CompanionAppState?
                ): BaseActionStore {
                    val manager: CompanionNotificationManager =
                        CompanionNotificationManager(action.context)
                    manager.dismissNotification()
                    return action
                }
            }
            else -> null
        }
    }

    override fun reduce(
        oldState: ObservableData?,
        action: BaseActionStore
    ): CompanionAppState? {
        // A null oldState stays null for SetCompanionAppStateAction and ClearCacheAction, while
        // the !! in the store-action and action-list cases throws on it.
        val state = oldState as CompanionAppState?
        when (action) {
            is SetCompanionAppStateAction -> {
                return state?.copy(isCompanionAppEnabled = action.isEnabled)
            }

            is UpdateStoreActionMap -> {
                // save is a new map with the current state's lists, and the store that changes gets
                // a new list, so the old state's map and lists are left untouched.
                val save = HashMap(state!!.globalStoreActions.mBaseStoreActionsMap)
                val globalStoreActions = GlobalStoreActions()
                if (save.containsKey(action.storeID)) {
                    // add the action only if no action with the same id is registered yet
                    val exists = save.get(action.storeID)!!.any { baseAction ->
                        baseAction.mActionID == action.newAction.mActionID
                    }
                    // Example: if store "A" holds ids 1 and 2, a new action with id 2 leaves the
                    // list as is, while id 3 copies the list and appends to the copy.
                    if (!exists) {
                        save[action.storeID] = ArrayList(save.get(action.storeID)!!)
                        save.get(action.storeID)?.add(action.newAction)
                    }
                    globalStoreActions.mBaseStoreActionsMap = save
                    return state.copy(globalStoreActions = globalStoreActions)
                }
                // init this store action
                save[action.storeID] =
                    ArrayList()
                save.get(action.storeID)?.add(action.newAction)

                globalStoreActions.mBaseStoreActionsMap = save
                return state.copy(globalStoreActions = globalStoreActions)
            }

            is UpdateStoreMap -> {
                // save is the current state's own map, so the put below adds to it directly, not
                // to a copy.
                val save = state?.globalStores?.mBaseStoresMap
                val globalStores = GlobalStores()

                // Empty ids and ids already present are ignored, so the first store registered
                // under an id is kept.
                if (action.storeID.isNotEmpty() && !save!!.containsKey(action.storeID)
                ) {
                    save[action.storeID] = action.newBaseStore
                    globalStores.mBaseStoresMap = save

                    return state?.copy(globalStores = globalStores)
                }
                return state
            }

            is ClearCacheAction -> {
                // Empties the recorded actions and both maps but keeps isCompanionAppEnabled.
                return state?.copy(
                    actionList = arrayListOf<GlobalActionEntity>(),
                    globalStores = GlobalStores(),
                    globalStoreActions = GlobalStoreActions()
                )
            }

            is UpdateActionList -> {
                // The new list is a copy, so the old state's list is left untouched.
                val actionList = ArrayList(state!!.actionList)
                actionList.add(action.action)
                // Caps the list below 30: with 29 entries, adding one makes 30, the oldest is
                // dropped and 29 remain.
                while (actionList.size >= 30)
                {
                    // Each dropped entry is also removed, by action id, from the store-action
                    // lists of the state in stateData, and those lists are changed in place.
                    val first = actionList.removeAt(0)
                    (stateData as CompanionAppState?)!!.globalStoreActions.mBaseStoreActionsMap.forEach() { mutableEntry ->
                        mutableEntry.value.forEachIndexed { _, baseAction ->
                            if (first.mActionID == baseAction.mActionID) {
                                mutableEntry.value.remove(baseAction)
                                // Leaves this store's list after the first match, so at most one
                                // entry per store is removed and the list is not iterated after
                                // the removal.
                                return@forEach
                            }
                        }


                    }
                }

                // The returned state holds the new list.
                return state.copy(actionList = actionList)
            }

        }

        // Any other action returns the state unchanged.
        return state
    }


}
