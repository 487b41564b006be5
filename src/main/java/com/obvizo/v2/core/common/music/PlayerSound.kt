/*
 * One playable item in a playlist; the manager treats a LIVE first item as a live stream.
 */
package com.obvizo.v2.core.common.music

data class PlayerSound(
    val id: String,
    val unformattedId: String? = "",
    val title: String,
    private val url: String?,
    val contentUrl: String? = "",
    var duration: Long,
    var thumbnail: String,
    var soundStreamType: SoundStreamType = SoundStreamType.SOUND
) {

}
