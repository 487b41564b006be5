/*
 * Abstract action that only subclasses can construct; the base gets five null arguments.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore

abstract class UpdateCachePathAction protected constructor() : BaseActionStore(null, null, null, null, null)
