package com.obvizo.v2.core.common.utils

import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.data.Settings

/**
 * SoundStats utils methods.
 */
object SoundStatsUtils {

    /**
     * Builds a log entry with the audio status.
     * @param playerSound : the sound.
     * @param currentPosition : the current pos.
     * @param percent : The current percent play.
     * @param duration : The sound duration time.
     * @return the Hash of params.
     */
    fun buildAudioStatusLog(playerSound: PlayerSound?, currentPosition: String, percent: String, duration: String): HashMap<String, String?> {
        // A null sound yields an empty map. The ID and URL fall back to "", while the title may
        // stay null.
        val logParams: HashMap<String, String?> = HashMap()
        if (playerSound != null) {
            logParams["media_title"] = playerSound.title
            logParams["media_id"] = playerSound.unformattedId ?: ""
            logParams["media_url"] = playerSound.contentUrl ?: ""
            logParams["media_current_time"] = currentPosition
            logParams["media_percent"] = percent
            logParams["media_duration"] = duration
        }
        return logParams
    }

    /**
     * Build a log entry for the download of an audio file.
     * @param sound the sound.
     * @return the Hash of params.
     */
    fun buildDownloadAudioLog(sound: GBSound): HashMap<String, String> {
        // The map always has these five keys, with file_type fixed to audio.
        val logParams: HashMap<String, String> = HashMap()
        logParams["media_title"] = sound.title
        logParams["file_url"] = sound.downloadUrl
        logParams["media_id"] = sound.getUnformattedId()
        logParams["media_url"] = sound.getUrl()
        logParams["file_type"] = "audio"
        return logParams
    }

    /**
     * Build a log entry for a LivePlus stream.
     * @param livePlusSectionId The LivePlus Section id.
     * @return the Hash of params.
     */
    fun buildLivePlusSoundEvent(livePlusSectionId: String?): HashMap<String, String> {
        val logParams: HashMap<String, String> = HashMap()
        // An invalid section ID yields an empty map. The !! relies on isStringValid having
        // rejected null.
        if (Utils.isStringValid(livePlusSectionId)) {
            logParams["media_title"] = Settings.getGbsettingsSectionsTitle(livePlusSectionId)
            logParams["media_id"] = livePlusSectionId!!
            logParams["media_url"] = Settings.getGbsettingsSectionsStreamurlandroid(livePlusSectionId)
        }
        return logParams
    }

    /**
     * Build a log entry for a Previous/Next navigation between two sounds.
     * @param sourceSound The source sound.
     * @param destinationSound The destination sound.
     * @return the Hash of params.
     */
    fun buildPreviousNextSoundLog(sourceSound: PlayerSound?, destinationSound: PlayerSound?): HashMap<String, String?> {
        val logParams: HashMap<String, String?> = HashMap()
        // Both sounds are required; if either is null, the map is empty. Titles may be null, while
        // IDs and URLs fall back to "".
        if (sourceSound != null && destinationSound != null) {
            logParams["media_source_title"] = sourceSound.title
            logParams["media_source_id"] = sourceSound.unformattedId ?: ""
            logParams["media_source_url"] = sourceSound.contentUrl ?: ""
            logParams["media_destination_title"] = destinationSound.title
            logParams["media_destination_id"] = destinationSound.unformattedId ?: ""
            logParams["media_destination_url"] = destinationSound.contentUrl ?: ""
        }
        return logParams
    }
}
