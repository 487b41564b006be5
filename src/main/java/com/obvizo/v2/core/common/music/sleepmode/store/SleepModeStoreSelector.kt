/*
 * Exposes sleep-mode state as LiveData streams. Each stream is mapped from the store's state
 * LiveData and filtered with distinctUntilChanged, so observers are notified only when their
 * derived value changes, not on every state update.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import android.text.format.DateUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.languages.Languages

class SleepModeStoreSelector(store: SleepModeStoreManagement) : BaseStoreSelector(store) {

    fun selectorRemainingTime(): LiveData<Long> = Transformations.distinctUntilChanged(
        Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> (state as SleepModeState).remainingTime }
    )

    /**
     * For example, 3,725,000 ms gives 1 hour, then a 125,000 ms remainder gives 2 minutes, then
     * 5,000 ms gives 5 seconds. Leftover milliseconds below one second are dropped, so the text
     * changes only once per whole second.
     */
    fun selectorRemainingTimeString(): LiveData<String> = Transformations.distinctUntilChanged(
        Transformations.map(SleepModeStoreManagement.stateLiveData) {
            it as SleepModeState
            // Splits the remaining milliseconds into hours, minutes and seconds
            Languages.getLivePlusSleepModeCountDown(
                (it.remainingTime / DateUtils.HOUR_IN_MILLIS).toInt(),
                ((it.remainingTime % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS).toInt(),
                ((it.remainingTime % DateUtils.HOUR_IN_MILLIS % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS).toInt()
            )
        }
    )

    /**
     * Emits only on real status changes, such as STOPPED to STARTED, and ignores remaining-time
     * ticks.
     */
    fun selectorTimerStatus(): LiveData<TimerStatus> = Transformations.distinctUntilChanged(
        Transformations.map(SleepModeStoreManagement.stateLiveData) { state -> (state as SleepModeState).timerStatus }
    )
}
