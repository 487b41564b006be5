package com.obvizo.v2.core.common.music.sleepmode.handler

import android.os.CountDownTimer

import com.obvizo.v2.core.common.music.sleepmode.store.Actions
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the sleep mode countdown. Each second the remaining time is pushed into the store
 * (TimerTickDispatch); when the countdown ends, OnTimerFinished is dispatched and its side effect
 * stops the player. Only one countdown runs at a time.
 */
object SleepModeTimerHandler {

    private const val TICK_INTERVAL_MILLIS = 1000L

    private var countDownTimer: CountDownTimer? = null

    /**
     * Starts a countdown of timeInMillis, replacing any running one. CountDownTimer posts its
     * callbacks to the Looper of the calling thread, so this is called on the main thread.
     */
    fun initTimer(timeInMillis: Long) {
        stopTimer()

        countDownTimer = object : CountDownTimer(timeInMillis, TICK_INTERVAL_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                CoroutineScope(Dispatchers.Default).launch {
                    TimerTickDispatch(millisUntilFinished).run()
                }
            }

            override fun onFinish() {
                countDownTimer = null
                CoroutineScope(Dispatchers.Default).launch {
                    TimerTickDispatch(0).run()
                    SleepModeStoreManagement.dispatchSynchAction(Actions.OnTimerFinished())
                }
            }
        }.start()
    }

    /**
     * Cancels the running countdown, if any. No further tick is dispatched.
     */
    fun stopTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
