/*
 * Store for AppState that turns loading actions into a new LoadingState and uses side effects to
 * show or dismiss a progress dialog. reduce records what should be displayed. mapSideEffects
 * returns a side-effect object for each loading action, and that object drives LoadingBarManager
 * on the main thread. A display request with NOT_LOADING is turned into a DismissLoadingAction.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData
import com.obvizo.v2.store.data.models.LoadingState
import com.obvizo.v2.store.data.models.LoadingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppStateStoreManagement : BaseStoreManagement() {
    override fun getStoreId(): String  = "AppStateStore"

    override fun factorySelectorStore() = AppStateStoreSelector(this)

    override fun initializeState(): AppState = AppState(LoadingState())

    /**
     * The cast to AppState? lets null through but throws ClassCastException for any other state
     * type.
     */
    override fun reduce(data: ObservableData?, store: BaseActionStore): ObservableData? = reduce(data as AppState?, store)

    /**
     * Returns null for actions that are not loading actions, so they get no side effect.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, *>? {

        when (action){
            is LoadingActions.DisplayLoadingAction -> {
                 return object : BaseSideEffect<LoadingActions.DisplayLoadingAction, AppState>(){

                    override suspend fun run(action: LoadingActions.DisplayLoadingAction, state: AppState?): Any? {
                        when (action.loadingType) {

                            // The dialog call is launched on Dispatchers.Main because Android
                            // dialogs must be shown from the main thread.
                            LoadingType.PROGRESS_DIALOG -> { CoroutineScope(Dispatchers.Main).launch {
                                    LoadingBarManager.displayProgressDialog(action.message)
                                }
                            }
                            LoadingType.NOT_LOADING -> dispatchSynchAction(LoadingActions.DismissLoadingAction())
                            else -> {}
                        }

                        return action
                    }
            }
            }
            is LoadingActions.DismissLoadingAction -> {
                return object : BaseSideEffect<LoadingActions.DismissLoadingAction, AppState>() {

                    override suspend fun run(action: LoadingActions.DismissLoadingAction, state: AppState?): Any? {
                        // Only dismisses when the passed state records a progress dialog; other
                        // loading types leave LoadingBarManager untouched.
                        if (state?.loadingState?.mLoadingType == LoadingType.PROGRESS_DIALOG) {
                            CoroutineScope(Dispatchers.Main).launch {
                                LoadingBarManager.dismissProgressDialog()
                            }
                        }

                        return action
                    }
                }
            }
            else -> {}
        }

        return null
    }

    /**
     * A null state stays null. Example: DisplayLoadingAction() yields
     * LoadingState(PROGRESS_DIALOG, ""), and a later DismissLoadingAction replaces it with
     * NOT_LOADING without carrying the message over.
     */
    private fun reduce(data: AppState?, action: BaseActionStore) = when (action) {
        is LoadingActions.DisplayLoadingAction -> data?.copy(loadingState = LoadingState(mLoadingType = action.loadingType, mMessage = action.message))
        is LoadingActions.DismissLoadingAction -> data?.copy(loadingState = LoadingState(mLoadingType = LoadingType.NOT_LOADING))
        else -> data
    }
}
