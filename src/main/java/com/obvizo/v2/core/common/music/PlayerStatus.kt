package com.obvizo.v2.core.common.music

/**
 * Status of the sound player, as GBSoundPlayerManager reads it from the media session's playback
 * state: LOADING while the media session is buffering.
 */
enum class PlayerStatus {
    STOPPED,
    LOADING,
    PLAYING,
    PAUSED
}
