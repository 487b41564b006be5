/*
 * Holds the sleep-mode timer state. reduce turns each timer action into a copy of SleepModeState,
 * and mapSideEffects pairs the start, stop and finish actions with the effect that drives the
 * timer or the player. State starts at zero remaining time with the timer stopped. Only
 * UpdateRemainingTime changes the remaining time, so stopping or finishing keeps the last value.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.ObservableData

object SleepModeStoreManagement : BaseStoreManagement() {

    override fun getStoreId() = "SleepModeStoreManagement"

    override fun initializeState() = SleepModeState(0, TimerStatus.STOPPED)

    override fun factorySelectorStore() = SleepModeStoreSelector(this)

    override fun reduce(oldState: ObservableData?, action: BaseActionStore): SleepModeState? {
        // A null old state gives null for every action, and so does any action not listed below.
        val state = oldState as SleepModeState?
        return when (action) {
            is Actions.StartTimer -> state?.copy(timerStatus = TimerStatus.STARTED)
            is Actions.StopTimer,
            is Actions.OnTimerFinished -> state?.copy(timerStatus = TimerStatus.STOPPED)
            is Actions.UpdateRemainingTime -> state?.copy(remainingTime = action.timeRemaining)
            else -> null
        }
    }

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, SleepModeState>? =
        when (action) {
            is Actions.StartTimer -> StartTimerSideEffect()
            is Actions.StopTimer -> StopTimerSideEffect()
            is Actions.OnTimerFinished -> TimerFinishedSideEffect()
            else -> null
        }
}
