package com.obvizo.v2.core.common.music

/**
 * Kind of a SoundEventData fired by GBSoundPlayerManager when its state changes.
 */
enum class SoundEventType {
    /** The player is stopped: no sound is loaded. */
    NOTHING_PLAYING,
    /** Another sound became the current one. */
    SOUND_CHANGED,
    /** Another sound became the current one, chosen from the transversal (mini) player. */
    SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER,
    /** The previous current sound was left for another one. */
    SOUND_FINISHED,
    SOUND_LOADING,
    SOUND_PAUSED,
    SOUND_PLAYING
}
