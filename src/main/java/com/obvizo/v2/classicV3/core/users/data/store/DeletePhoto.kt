/*
 * Abstract action that only subclasses can create, passing five nulls to its base.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore

abstract class DeletePhoto protected constructor() : BaseActionStore(null, null, null, null, null)
