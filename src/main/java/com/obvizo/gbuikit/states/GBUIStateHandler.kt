/*
 * Stores GBUIState objects by integer id and applies the style of the current one. Setting
 * currentState to a stored id applies its style with false, and updateCurrentState applies it
 * again with true. For an unknown id, the value is kept but no style is applied.
 */
package com.obvizo.gbuikit.states

import android.util.SparseArray
import androidx.core.util.putAll

class GBUIStateHandler {

    private val statesList = SparseArray<GBUIState>()
    /**
     * Updated only when currentState is set to a stored id.
     */
    private var lastState: Int = 0

    var currentState: Int = -1
        set(value) {
            field = value
            if (statesList.indexOfKey(field) >= 0) {
                lastState = field
                statesList[lastState].applyStateStyle(false)
            }
        }

    constructor(states: SparseArray<GBUIState>) {
        statesList.putAll(states)
    }

    fun putAllStates(newStates: SparseArray<GBUIState>) {
        for (i in 0 until newStates.size()) {
            // Goes through putState, so a state with an existing id replaces the old one.
            putState(newStates.keyAt(i), newStates.valueAt(i))
        }
    }

    fun putState(id: Int, state: GBUIState) {
        statesList.put(id, state)
    }

    fun updateCurrentState() {
        if (statesList.indexOfKey(currentState) >= 0) {
            statesList[currentState].applyStateStyle(true)
        }
    }

    companion object
}
