package com.obvizo.v2.core.common.music

/**
 * SOUND: a sound of finite duration (podcast, SoundCloud track), with a progress and a position.
 * LIVE: a live radio stream.
 */
enum class SoundStreamType {
    SOUND,
    LIVE
}
