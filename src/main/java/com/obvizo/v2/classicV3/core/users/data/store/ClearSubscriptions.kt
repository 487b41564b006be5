/*
 * Action carrying a shouldClearCache flag, true by default, and built with sideEffect set to true.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore

class ClearSubscriptions(val shouldClearCache: Boolean = true) : BaseActionStore(
    sideEffect = true
)
