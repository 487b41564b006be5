package com.obvizo.v2.store

import com.obvizo.redux.BaseStoreSelector

/**
 * Read access to the app-wide state (the loading indicator).
 */
class AppStateStoreSelector(store: AppStateStoreManagement) : BaseStoreSelector(store) {

    val stateData: AppState?
        get() = AppStateStoreManagement.stateData as AppState?
}
