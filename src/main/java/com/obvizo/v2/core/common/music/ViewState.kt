package com.obvizo.v2.core.common.music

/**
 * State of a transversal player view in GBTransversalPlayerManager's pool: VISIBLE for the view
 * shown on the current screen, STANDBY for the others, free to be attached elsewhere.
 */
enum class ViewState {
    STANDBY,
    VISIBLE
}
