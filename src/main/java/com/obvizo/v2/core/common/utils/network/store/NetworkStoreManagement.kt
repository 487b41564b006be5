/*
 * Store that keeps the last network request and response. Actions from NetworkStoreDispatcher
 * reach the typed reduce, which copies DoRequest fields into state.request or PostResponse fields
 * into state.response and returns a clone. No side effects are mapped, so no action triggers
 * further work here.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData

object NetworkStoreManagement : BaseStoreManagement() {
    override fun getStoreId(): String {
        return "NetworkStoreManagement"
    }

    override fun reduce(data: ObservableData?, action: BaseActionStore): ObservableData? {
        // A null state passes through the cast and comes back unchanged from the typed reduce.
        return reduce(data as NetworkState?, action)
    }

    // Requests and responses are shown in the companion app, not written to the store logs
    override fun showStoreLogs(): Boolean = false

    override fun initializeState(): NetworkState {
        return NetworkState()
    }

    override fun factorySelectorStore(): NetworkAppStoreSelector {
        return NetworkAppStoreSelector(this)
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, *>? {
        return null
    }

    /**
     * Mutates the existing RequestState or ResponseState in place. It returns null for a null
     * state and the same state for any other action.
     */
    private fun reduce(state: NetworkState?, action: BaseActionStore): NetworkState? {
        if (action is Actions.DoRequest) {
            val doRequest = action
            state?.request?.apply {
                this.requestType = doRequest.requestType
                this.requestUrl = doRequest.requestUrl
                this.parameters = doRequest.parameters
                this.timeout = doRequest.timeout
                this.header = doRequest.header
                this.fileNameToUpload = doRequest.fileNameToUpload
                // Returning inside apply exits reduce with a new NetworkState instance, which
                // still refers to the mutated request.
                return state.clone()
            }

        } else if (action is Actions.PostResponse) {
            state?.response?.apply {
                requestUrl = action.requestUrl
                headers = action.headers
                httpCode = action.httpCode
                return state.clone()
            }
        }
        return state
    }
}
