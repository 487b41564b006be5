/*
 * Keeps a stateful view's states keyed by id and switches between them, running a registered
 * transition on each change. Call init before setState: it rebuilds both maps from the view, picks
 * the first state when none is current, and refreshes that state. setState plays the transition,
 * applies the new state, then records the previous id and notifies the view.
 */
package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.utils.GBUILog
import java.util.HashMap

class GBUIStateController constructor(private val statefulView: GBUIStatefulV2) {

    private val statesMap = HashMap<Int, GBUIStateV2<*>>()
    /**
     * The outer key is the starting state id, and the inner key is the target state id.
     */
    private val transitionsMap = HashMap<Int, Map<Int, GBUIStateTransition>>()
    /**
     * A value of -1 means no state has been selected yet.
     */
    private var currentStateId = -1
    private var previousStateId = -1

    private fun convertStatesListToMap(states: List<GBUIStateV2<*>>?): Map<Int, GBUIStateV2<*>> {
        val trMap = HashMap<Int, GBUIStateV2<*>>()
        states?.takeIf { it.isNotEmpty() }?.forEach {
            // When two states share an id, the later state in the list wins.
            trMap[it.id] = it
        }
        return trMap
    }

    private fun convertTransitionsListToMap(transitions: List<GBUIStateTransition>?): Map<Int, GBUIStateTransition> {
        val trMap = HashMap<Int, GBUIStateTransition>()
        transitions?.takeIf { it.isNotEmpty() }?.forEach {
            // Keyed by target id, so of two transitions to the same target in one list, only the
            // last is kept.
            trMap[it.targetStateId] = it
        }
        return trMap
    }

    private fun playStateTransition(fromStateId: Int, toStateId: Int) {
        // A missing transition is skipped, and the state change still goes ahead.
        transitionsMap[fromStateId]?.get(toStateId)?.applyTransition()
    }

    fun init() {
        statesMap.clear()
        transitionsMap.clear()

        val states = statefulView.states
        statesMap.putAll(convertStatesListToMap(states))
        // currentStateId survives repeated init calls, so states[0] is picked only while no state
        // is current.
        if (statesMap.isNotEmpty() && currentStateId == -1) {
            currentStateId = states.get(0).id
        }

        val transitions = statefulView.transitions
        transitions.keys.forEach {
            // Transitions whose starting state is unknown are dropped.
            if (statesMap.containsKey(it)) {
                transitionsMap[it] = convertTransitionsListToMap(transitions[it])
            }
        }
        refreshCurrentState()
    }

    fun refreshCurrentState() {
        if (statesMap.containsKey(currentStateId)) {
            GBUILog.d(TAG, "Refreshing current state : " + GBUITextFieldState.States.getType(statesMap[currentStateId]!!.id))
            statesMap[currentStateId]?.refreshState()
        }
    }

    fun setState(stateId: Int): Boolean {
        // Returns false and does nothing when the id is already current or is unknown.
        return if (stateId != currentStateId && statesMap.containsKey(stateId)) {
            // The transition is looked up before currentStateId changes, so it is keyed from the
            // old state.
            playStateTransition(currentStateId, stateId)
            statesMap[stateId]?.applyState()
            previousStateId = currentStateId
            currentStateId = stateId
            statefulView.onStateChanged(previousStateId, currentStateId)
            GBUILog.d(TAG, "Changing state : " + GBUITextFieldState.States.getType(stateId))
            true
        } else {
            false
        }
    }

    companion object {
        private val TAG = GBUIStateController::class.java.simpleName
    }
}
