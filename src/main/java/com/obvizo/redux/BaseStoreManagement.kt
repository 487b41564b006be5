/*
 * Base class for a store that holds one observable state and moves each action through a pipeline.
 * An action first passes through an optional side effect, which may return a different action. The
 * returned action is then reduced into the state, and the original action is published on
 * actionsFlow. Dispatch runs off the main thread, but the reducer's write to liveState and the
 * publish to actionsFlow switch to Main. When the companion app state is enabled and the action is
 * cacheable, CompanionAppController is told twice: at DISPATCH with the incoming action and at
 * REDUCE with the reduced one.
 */
package com.obvizo.redux

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.models.lifeCycleTypeEnum
import com.obvizo.redux.companionapp.store.CompanionAppState
import com.obvizo.redux.companionapp.store.CompanionAppStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseStoreManagement : ViewModel() {
    /**
     * This initializer runs before the init block, so factorySelectorStore() executes before
     * registerStore and before liveState holds any state.
     */
    val selectorStore: BaseStoreSelector = factorySelectorStore()
    private val liveState: MutableLiveData<ObservableData?>
    /**
     * Side effects are cached by action name, so actions sharing a name share one instance. A null
     * result is also stored, but lookup treats null as a miss, so mapSideEffects is asked again on
     * every later action with that name.
     */
    private val mapEffects = HashMap<String, BaseSideEffect<*, *>?>()
    /**
     * Holds the last fully processed action. It is set on Main only after the reducer has written
     * the new state.
     */
    val actionsFlow: MutableLiveData<BaseActionStore?> =
        MutableLiveData<BaseActionStore?>()
    private val synchronizedActionsFlow = MutableLiveData<Any?>()

    protected abstract fun factorySelectorStore(): BaseStoreSelector

    protected abstract fun initializeState(): ObservableData
    protected abstract fun mapSideEffects(currentAction: BaseActionStore): BaseSideEffect<*, *>?
    protected abstract fun reduce(
        oldState: ObservableData?,
        action: BaseActionStore,
    ): ObservableData?

    abstract fun getStoreId(): String

    /**
     * Property form of getStoreId().
     */
    val storeId: String
        @JvmName("storeIdProperty") get() = getStoreId()

    /**
     * selectorStore cast to the store's own selector type; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getSelectorStoreAs")
    fun <T : BaseStoreSelector> getSelectorStore(): T = selectorStore as T

    // The live state is still unset while the constructor registers the store
    val stateData: ObservableData?
        get() = liveState?.value


    val stateLiveData: LiveData<ObservableData?>
        get() = liveState

    init {
        RootStoreManagement.registerStore(this)
        // initializeState() is called exactly once per store instance, here.
        liveState = MutableLiveData<ObservableData?>(initializeState())
    }

    private fun getSideEffect(actionOnEvent: BaseActionStore): BaseSideEffect<*, *>? {
        var sideEffect = mapEffects[actionOnEvent.actionName]
        if (sideEffect == null) {
            sideEffect = mapSideEffects(actionOnEvent)
            // This throws only when no effect maps and the action declares hasSideEffect; the
            // exception escapes the dispatching coroutine and nothing is reduced.
            if (sideEffect == null && actionOnEvent.hasSideEffect) {
                throw Exception(
                    "Action " + actionOnEvent.actionName + " should have a side effect but didn't found any. " +
                            "Remove the 'hasSideEffect' property from the action or implement the Side Effect"
                )
            } else {
                mapEffects[actionOnEvent.actionName] = sideEffect
                return sideEffect
            }
        }
        return sideEffect
    }

    private suspend fun onActionReceived(action: BaseActionStore) {
        if (RootStoreManagement.logEnabled && showStoreLogs()) {
            Log.d(TAG, getStoreId() + " - onActionReceived: " + action.actionName)
        }
        val actionSideEffect = getSideEffect(action)
        val appState = CompanionAppStore.stateData as CompanionAppState?
        if (appState?.isCompanionAppEnabled == true && action.isCompanionAppCacheable()) {
            // The companion hook sees the incoming action before any side effect can swap it.
            CompanionAppController.onActionReceived(
                action,
                this,
                lifeCycleTypeEnum.DISPATCH
            )
        }
        // Example: if a side effect turns action A into B, then B is reduced and sent as REDUCE,
        // while actionsFlow still receives A.
        val actionReduced: BaseActionStore
        if (actionSideEffect != null) {
            if (RootStoreManagement.logEnabled && showStoreLogs()) {
                Log.d(
                    TAG,
                    getStoreId() + " - onActionReceived - Run actionSideEffect: " + action.actionName
                )
            }
            // The side effect returns the action that gets reduced. It runs on the dispatching
            // coroutine's thread, not Main. The effect was mapped from this action, so the unchecked
            // cast matches its type parameters.
            actionReduced = (actionSideEffect as BaseSideEffect<BaseActionStore, ObservableData>)
                .run(action, stateData) as BaseActionStore
        } else {
            actionReduced = action
        }
        onReduceByAction(actionReduced)
    }

    private suspend fun onReduceByAction(currentAction: BaseActionStore) {
        // LiveData.value may only be set on the main thread. The reducer receives the previous
        // value, which may be null.
        withContext(Dispatchers.Main) {
            liveState.value = reduce(liveState.value, currentAction)
        }
        val appState = CompanionAppStore.stateData as CompanionAppState?
        if (appState?.isCompanionAppEnabled == true && currentAction.isCompanionAppCacheable()) {
            CompanionAppController.onActionReceived(currentAction, this, lifeCycleTypeEnum.REDUCE)
        }
        if (RootStoreManagement.logEnabled && showStoreLogs()) {
            Log.d(
                TAG,
                getStoreId() + " - onReduceByAction: " + currentAction.actionName + " State: " + liveState.value
            )
        }
    }

    fun dispatchAsyncAction(action: BaseActionStore) {
        // This returns at once, and each call launches its own coroutine on IO. Two async
        // dispatches may therefore overlap, and their reduce order is not fixed.
        CoroutineScope(Dispatchers.IO).launch {
            if (RootStoreManagement.logEnabled && showStoreLogs()) {
                Log.d(TAG, getStoreId() + " - dispatchAction: " + action)
            }
            onActionReceived(action)
            withContext(Dispatchers.Main) {
                actionsFlow.value = action
            }
        }
    }

    /**
     * The caller suspends until the side effect, the reduce and the actionsFlow publish have all
     * completed.
     */
    suspend fun dispatchSynchAction(action: BaseActionStore) =
        withContext(Dispatchers.Default) {
            if (RootStoreManagement.logEnabled && showStoreLogs()) {
                Log.d(TAG, getStoreId() + " - dispatchAction: " + action)
            }
            onActionReceived(action)
            withContext(Dispatchers.Main) {
                actionsFlow.value = action
            }
        }

    suspend fun dispatchSynchronizedAction(syncAction: GenericActions.SynchronizedActions) {
        // Run the actions one after another
        for (action in syncAction) {
            // Because each dispatch is awaited, every reducer sees the state left by the previous
            // action.
            dispatchSynchAction(action)
        }
    }

    fun onActionDispatched(): LiveData<BaseActionStore?> {
        // Each call builds a new mapped LiveData. Actions that cannot be listened to externally
        // are replaced by an UnkownAction, so observers still get notified without seeing the real
        // action.
        return Transformations.map(actionsFlow) { action ->
            if (!action!!.canListenExternally) {
                return@map GenericActions.UnkownAction() as BaseActionStore
            }
            action
        }
    }

    /**
     * Override this to silence one store; RootStoreManagement.logEnabled must also be true for
     * logs to appear.
     */
    open fun showStoreLogs(): Boolean {
        return true
    }

    companion object {
        val TAG: String = "GBRedux.store"
    }
}
