package com.obvizo.v2.core.common.music.sleepmode.store

/**
 * Entry points of the sleep mode store for the player and the sleep mode popups. Each call
 * dispatches its action asynchronously; the side effects start or cancel SleepModeTimerHandler.
 */
object SleepModeStoreDispatcher {

    /**
     * Starts (or restarts) the sleep timer: the player is stopped when timeInMillis has elapsed.
     */
    fun startTimer(timeInMillis: Long) {
        SleepModeStoreManagement.dispatchAsyncAction(Actions.StartTimer(timeInMillis))
    }

    /**
     * Cancels the sleep timer; the player keeps playing.
     */
    fun stopTimer() {
        SleepModeStoreManagement.dispatchAsyncAction(Actions.StopTimer())
    }
}
