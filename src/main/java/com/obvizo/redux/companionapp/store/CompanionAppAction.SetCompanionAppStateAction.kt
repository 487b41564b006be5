package com.obvizo.redux.companionapp.store

import com.obvizo.redux.BaseActionStore

/**
 * Neither reduce nor mapSideEffects in CompanionAppStore handles it, so the state is returned
 * unchanged.
 */
abstract class SetCompanionAppStateAction protected constructor() :
    BaseActionStore(null, null, null, null, null)
