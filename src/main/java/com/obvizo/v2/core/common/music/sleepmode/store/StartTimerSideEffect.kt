/*
 * Handles StartTimer by starting the sleep timer with the action's time on the main dispatcher. It
 * suspends until initTimer returns, then returns the same action unchanged.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartTimerSideEffect : BaseSideEffect<Actions.StartTimer, SleepModeState>() {

    override suspend fun run(action: Actions.StartTimer, state: SleepModeState?): Actions.StartTimer {
        withContext(Dispatchers.Main) {
            SleepModeTimerHandler.initTimer(action.time)
        }
        return action
    }
}
