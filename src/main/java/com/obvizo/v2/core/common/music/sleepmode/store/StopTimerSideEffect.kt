/*
 * Handles StopTimer by stopping the sleep timer in the caller's coroutine context, without
 * switching dispatcher, then returns the action unchanged.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler

class StopTimerSideEffect : BaseSideEffect<Actions.StopTimer, SleepModeState>() {

    override suspend fun run(action: Actions.StopTimer, state: SleepModeState?): Actions.StopTimer {
        SleepModeTimerHandler.stopTimer()
        return action
    }
}
