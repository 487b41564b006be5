/*
 * Groups transitions by starting state id, with one list for each start, and rejects a second
 * transition that has the same start and target.
 */
package com.obvizo.gbuikit.states

import java.util.ArrayList
import java.util.HashMap

class GBUIStateTransitionMap<T : Any> : HashMap<Int, ArrayList<GBUIStateTransition>> {

    constructor() : this(HashMap())
    constructor(m: Map<out Int, ArrayList<GBUIStateTransition>>) : super(m)

    fun add(transition: GBUIStateTransition): Boolean {
        val startingState = transition.startingStateId
        // A new list is created for an unknown start, and it is stored only if the add succeeds.
        val transitionList = this[startingState] ?: arrayListOf()

        for (tr: GBUIStateTransition in transitionList) {
            if (tr.startingStateId == startingState && tr.targetStateId == transition.targetStateId) {
                // For a duplicate pair, returns false and leaves the map unchanged.
                return false
            }
        }

        transitionList.add(transition)
        this[startingState] = transitionList
        return true
    }
}
