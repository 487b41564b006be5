package com.obvizo.gbuikit.states

/**
 * One visual state of a component, applied by [GBUIStateHandler].
 */
interface GBUIState {
    /**
     * @param hasError true when the state is reapplied to refresh it (for example after an error
     * change), false when it is entered.
     */
    fun applyStateStyle(hasError: Boolean)
}
