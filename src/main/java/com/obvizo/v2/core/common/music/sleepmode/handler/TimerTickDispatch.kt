/*
 * Wraps one timer tick's remaining milliseconds and, when run, pushes them into the sleep-mode
 * store as an UpdateRemainingTime action.
 */
package com.obvizo.v2.core.common.music.sleepmode.handler

import com.obvizo.v2.core.common.music.sleepmode.store.Actions
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement

internal class TimerTickDispatch(private val millisUntilFinished: Long) {

    suspend fun run() {
        SleepModeStoreManagement.dispatchSynchAction(
            Actions.UpdateRemainingTime(
                millisUntilFinished
            )
        )
    }
}
