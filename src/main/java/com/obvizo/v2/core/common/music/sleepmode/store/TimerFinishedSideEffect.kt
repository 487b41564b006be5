/*
 * When the countdown finishes, stops the sound player on the main dispatcher and returns the
 * OnTimerFinished action unchanged, while the reducer separately marks the timer stopped.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.core.common.music.GBSoundPlayerManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TimerFinishedSideEffect : BaseSideEffect<Actions.OnTimerFinished, SleepModeState>() {

    override suspend fun run(action: Actions.OnTimerFinished, state: SleepModeState?): Actions.OnTimerFinished {
        withContext(Dispatchers.Main) {
            GBSoundPlayerManager.stop()
        }
        return action
    }
}
