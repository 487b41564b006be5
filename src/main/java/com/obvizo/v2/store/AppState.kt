/*
 * Immutable loading status of the app; clone returns a shallow copy.
 */
package com.obvizo.v2.store

import com.obvizo.redux.ObservableData
import com.obvizo.v2.store.data.models.LoadingState

data class AppState (val loadingState : LoadingState) : ObservableData(){
    override fun clone() = copy()
}
