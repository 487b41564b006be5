/*
 * Contract for a view that lists its states and transitions and is told the previous and new state
 * ids.
 */
package com.obvizo.gbuikit.states;

import java.util.List;

public interface GBUIStatefulV2 {

    void onStateChanged(int previousStateId, int newStateId);

    List<? extends GBUIStateV2<?>> getStates();

    GBUIStateTransitionMap<?> getTransitions();
}
