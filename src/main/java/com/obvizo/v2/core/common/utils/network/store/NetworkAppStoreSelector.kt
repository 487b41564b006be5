package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseStoreSelector

/**
 * Read access to the last request and response mirrored into the network store.
 */
class NetworkAppStoreSelector(store: NetworkStoreManagement) : BaseStoreSelector(store) {

    val stateData: NetworkState?
        get() = NetworkStoreManagement.stateData as NetworkState?
}
