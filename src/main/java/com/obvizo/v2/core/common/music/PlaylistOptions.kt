package com.obvizo.v2.core.common.music

/**
 * Options for playlist player
 * @param autoplay flag to start playing automatically when playlist is set. Default is true.
 * @param loop flag to loop the playlist. Default is true.
 */
class PlaylistOptions(val autoplay: Boolean = true, val loop: Boolean = true) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaylistOptions) return false

        if (autoplay != other.autoplay) return false
        if (loop != other.loop) return false

        return true
    }

    /**
     * Must stay consistent with equals, which compares only autoplay and loop. With both true: 31
     * * 1 + 1 = 32.
     */
    override fun hashCode(): Int {
        var result = if (autoplay) 1 else 0
        result = 31 * result + if (loop) 1 else 0
        return result
    }

    override fun toString(): String {
        return "PlaylistOptions(autoplay=$autoplay, loop=$loop)"
    }


}
