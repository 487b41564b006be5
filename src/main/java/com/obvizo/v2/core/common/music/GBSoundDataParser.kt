/*
 * Converts sound models from GBSound, GBSoundCloud and IceCastMetadata into PlayerSound entries
 * for playback playlists. Each single-item parser builds one PlayerSound. Each list parser maps
 * its elements in order through the matching single-item parser and returns an empty list for
 * empty input. Live-radio and IceCast entries are marked SoundStreamType.LIVE, while the GBSound
 * and GBSoundCloud parsers pass no stream type.
 */
package com.obvizo.v2.core.common.music

import com.obvizo.v2.core.common.music.utils.IceCastMetadata
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.data.models.content.GBSoundCloud

object GBSoundDataParser {

    fun createLiveRadioPlaylist(sectionId: String): List<PlayerSound> {

        val liveSound : PlayerSound
        val playlist: MutableList<PlayerSound> = mutableListOf()

        // The only entry in the live playlist uses the section id as its id, empty strings for its
        // text fields and a duration of zero.
        liveSound = PlayerSound(sectionId, "", "", "", "", 0, "", SoundStreamType.LIVE)

        playlist.add(liveSound)
        return playlist
    }

    fun parseGBSoundCloudToGBPlayerSound(data: GBSoundCloud): PlayerSound {

        // Fields are passed by position: id, unformatted id, title, stream url, page url, duration
        // widened to Long, and small thumbnail.
        return PlayerSound(data.id, data.unformattedId, data.title, data.streamUrl, data.url, data.duration.toLong(), data.smallThumbnail)
    }

    fun parseGBSoundToGBPlayerSound(data: GBSound): PlayerSound {
        // GBSound supplies its length in the slot where GBSoundCloud supplies its duration.
        return PlayerSound(data.id, data.unformattedId, data.title, data.streamUrl, data.url, data.length.toLong(), data.smallThumbnail)
    }

    fun parseIceCastMetadataToGBPlayerSound(position: Int, data: IceCastMetadata): PlayerSound {
        // The id is the position as text, so position 2 becomes "2". The purchase url fills the
        // stream url slot, and the unformatted id and page url are null.
        return PlayerSound(position.toString(), null, data.streamTitle, data.purchaseUrl, null, data.duration.toLong(), data.coverartUrl, SoundStreamType.LIVE)
    }

    fun parseListGBSoundCloudToPlaylist(listGBSounds: List<GBSoundCloud>) : List<PlayerSound> {
        val sounds: MutableList<PlayerSound> = mutableListOf()
        if (listGBSounds.isNotEmpty()) {
            listGBSounds.forEach {
                sounds.add(parseGBSoundCloudToGBPlayerSound(it))
            }
        }
        return sounds
    }

    fun parseListGBSoundToPlaylist(listGBSounds: List<GBSound>) : List<PlayerSound> {
        val sounds: MutableList<PlayerSound> = mutableListOf()
        if (listGBSounds.isNotEmpty()) {
            listGBSounds.forEach {
                sounds.add(parseGBSoundToGBPlayerSound(it))
            }
        }
        return sounds
    }

    fun parseListIceCastMetadataToPlaylist(listSounds: List<IceCastMetadata>) : java.util.ArrayList<PlayerSound> {
        val sounds: ArrayList<PlayerSound> = arrayListOf()
        if (listSounds.isNotEmpty()) {
            listSounds.forEachIndexed { index, metadata ->
                // Each entry's own position becomes its id, so equal metadata entries keep
                // distinct ids.
                sounds.add(parseIceCastMetadataToGBPlayerSound(index, metadata))
            }
        }
        return sounds
    }

}
