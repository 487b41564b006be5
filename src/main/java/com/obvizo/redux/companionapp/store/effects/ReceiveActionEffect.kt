/*
 * Records actions handled by other stores into the companion app store, so each action keeps a
 * history of its payload and its states before and after reducing. For a REDUCE lifecycle event,
 * the effect finds the entry whose ID matches the received action's hash code and stamps the
 * reduce time and resulting state onto it. For any other event, it builds a new entry with the
 * name, payload and previous state. It then dispatches synchronous updates to the action list, the
 * store map and the per-store action map.
 */
package com.obvizo.redux.companionapp.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.ReceiveAction
import com.obvizo.redux.companionapp.store.UpdateActionList
import com.obvizo.redux.companionapp.store.UpdateStoreActionMap
import com.obvizo.redux.companionapp.store.UpdateStoreMap
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore

import java.util.Calendar

class ReceiveActionEffect : BaseSideEffect<ReceiveAction, CompanionAppState>() {

    override suspend fun run(action: ReceiveAction, state: CompanionAppState?): BaseActionStore {

        var apiData = GlobalActionEntity()
        // The state must be non-null here, or the !! throws. The copy holds the same entry
        // objects, so writes in the REDUCE loop change the entries held by the state itself.
        val actionList = state?.actionList!!.toMutableList()


        /*
           1 - Check if the action belongs to the companion app store
         */
        if (action.baseStore is CompanionAppStore) {
            // Actions whose store is the companion store pass through untouched, so the
            // companion's own dispatches below are not recorded as history.
            return action
        }

        /*
           2 - Getting the data of the received action
         */
        if (action.lifecycleType == lifeCycleTypeEnum.REDUCE) {
            for (actionData in actionList) {
                // Entries are keyed by the action's hashCode as a string, so the match only works
                // when the received action hashes the same as when the entry was created.
                if (actionData.mActionID.equals(action.receivedAction.hashCode().toString())) {
                    actionData.mOnReduceTimestamp = Calendar.getInstance().timeInMillis
                    actionData.mReducedState = action.baseStore.stateData.toString()
                    actionData.mReducedStateJSON = JsonParser.converToJSON(action.baseStore.stateData)
                    // Only the first matching entry is stamped.
                    return action
                }
            }
            // With no match nothing is updated, and the REDUCE path never reaches the store map
            // dispatches below.
            return action
        } else {
            apiData.mActionID = action.receivedAction.hashCode().toString()
            apiData.mStoreID = action.baseStore.storeId
            apiData.mActionName = action.receivedAction.actionName

            // Action payload string
            // No limit on payload if forceCompanionCacheFullPayload is set
            apiData.mPayload = (if (action.forceCompanionCacheFullPayload || action.receivedAction.toString().length <= 1000) action.receivedAction.toString() else action.receivedAction.toString().substring(0, 1000))

            // Action payload JSON
            apiData.mPayloadJSON = JsonParser.converToJSON(action.receivedAction)

            apiData.mOnCreationTimestamp = Calendar.getInstance().timeInMillis
            apiData.mPreviousState = action.baseStore.stateData.toString()
            apiData.mPreviousStateJSON = JsonParser.converToJSON(action.baseStore.stateData)


            // Updating the actionList
            CompanionAppStore.dispatchSynchAction(UpdateActionList(apiData))
        }

        // Updating / adding the current store to the list of stores
        CompanionAppStore.dispatchSynchAction(UpdateStoreMap(apiData.mStoreID, action.baseStore))

        // Updating the list of actionLists corresponding to the current store
        CompanionAppStore.dispatchSynchAction(UpdateStoreActionMap(apiData.mStoreID, apiData))

        // The received action is returned unchanged, so the effect only observes it.
        return action
    }

}
