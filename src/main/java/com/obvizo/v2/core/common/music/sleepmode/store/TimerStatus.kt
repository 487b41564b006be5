package com.obvizo.v2.core.common.music.sleepmode.store

/**
 * Status of the sleep mode timer held in SleepModeState.
 */
enum class TimerStatus {
    STARTED,
    STOPPED
}
