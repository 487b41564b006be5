/*
 * Exposes three LiveData views of the shared companion state stream, each casting the state to
 * CompanionAppState and picking one field. The action list and the store-action map are wrapped in
 * distinctUntilChanged, so observers are notified only when the picked value differs by equals.
 */
package com.obvizo.redux.companionapp.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.redux.companionapp.models.GlobalActionEntity

class CompanionAppStoreSelector(store: CompanionAppStore) : BaseStoreSelector(store) {

    fun selectorActionList(): LiveData<List<GlobalActionEntity>> {
        return Transformations.distinctUntilChanged(Transformations.map(CompanionAppStore.stateLiveData) { state -> (state as CompanionAppState).actionList })
    }

    fun selectorStoreActionMap(): LiveData<Map<String, List<GlobalActionEntity>>> {
        return Transformations.distinctUntilChanged(Transformations.map(CompanionAppStore.stateLiveData) { state -> (state as CompanionAppState).globalStoreActions.mBaseStoreActionsMap })
    }

    fun selectorStoreMap(): LiveData<HashMap<String, BaseStoreManagement>> {
        // No distinctUntilChanged here, so observers get the store map again on every state
        // emission, even when it is equal.
        return Transformations.map(CompanionAppStore.stateLiveData) { state -> (state as CompanionAppState).globalStores.mBaseStoresMap }
    }

}
