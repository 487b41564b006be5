/*
 * Holds the companion store's state: an enabled flag, recorded actions, registered stores and
 * their actions. clone uses copy, which shares the same list and map objects.
 */
package com.obvizo.redux.companionapp.store

import com.obvizo.redux.ObservableData
import com.obvizo.redux.companionapp.models.GlobalActionEntity
import com.obvizo.redux.companionapp.models.GlobalStoreActions
import com.obvizo.redux.companionapp.models.GlobalStores

data class CompanionAppState(
    val isCompanionAppEnabled: Boolean,
    val actionList: ArrayList<GlobalActionEntity>,
    val globalStores: GlobalStores,
    val globalStoreActions: GlobalStoreActions
) :
    ObservableData() {
    override fun clone(): CompanionAppState = this.copy()
}
