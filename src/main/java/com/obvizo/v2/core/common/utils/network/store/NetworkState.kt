/*
 * Store state holding the latest request and the latest response, each defaulting to a fresh empty
 * instance.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestState
import com.obvizo.v2.core.common.utils.network.store.data.models.ResponseState

data class NetworkState(
        val request: @JvmSuppressWildcards RequestState = RequestState(),
        val response: @JvmSuppressWildcards ResponseState = ResponseState()
) : ObservableData(true) {

    /**
     * copy() is shallow, so the clone shares the same request and response objects as this state.
     */
    override fun clone(): NetworkState {
        return copy()
    }
}
