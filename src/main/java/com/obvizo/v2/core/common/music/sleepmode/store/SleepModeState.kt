/*
 * Holds the sleep-mode timer's remaining milliseconds and status as a store snapshot.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.ObservableData

data class SleepModeState(
    val remainingTime: Long,
    val timerStatus: TimerStatus
) : ObservableData() {
    override fun clone() = copy()
}
