package com.obvizo.redux.companionapp.models

/**
 * The moment at which the companion app records an action: DISPATCH when a store receives it,
 * before any side effect, and REDUCE once the store has reduced it into its new state.
 */
enum class lifeCycleTypeEnum {
    DISPATCH,
    REDUCE
}
