package com.obvizo.v2.core.common.music

/**
 * Progress buckets of a played sound for the audio stats events; value is the percentage of the
 * sound at which the bucket starts.
 */
enum class EventProgressTriggers(val value: Int) {
    ZERO(0),
    TEN(10),
    QUARTER(25),
    HALF(50),
    THREEQUARTERS(75),
    COMPLETE(100)
}
