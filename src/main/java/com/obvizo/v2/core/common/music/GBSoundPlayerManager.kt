/*
 * Connects the app to the MusicService playback session, keeps the player state in LiveData, and
 * turns state changes into sound events and analytics events. initManager makes a local session
 * and controller and starts connecting a MediaBrowserCompat. When the browser connects,
 * initMediaController swaps in a controller bound to the service token, marks the manager as
 * initialized and plays any request that was deferred. Public actions such as playPlaylist, play,
 * pause and stop edit a copy of PlayerState, publish it through updatePlayerStateData, which works
 * out the SoundEventData to fire, and send transport controls to the service. The controller
 * callback feeds metadata and playback state back in, and while the status is PLAYING,
 * TimeProgressHandler polls the position each second to drive the progress milestones. LIVEPLUS
 * sections also register a broadcast receiver whose Icecast metadata rebuilds the playlist.
 */
package com.obvizo.v2.core.common.music

import android.content.ComponentName
import android.content.IntentFilter
import android.media.MediaMetadata
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreDispatcher
import com.obvizo.v2.core.common.music.utils.IMetadataListener
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver
import com.obvizo.v2.core.common.music.utils.MetadataList
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.SoundStatsUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

object GBSoundPlayerManager {

    // Logs
    const val TAG = "GBSoundPlayerManager"

    // Metadata info
    val METADATA_TITLE_SONG: String = MediaMetadata.METADATA_KEY_DISPLAY_TITLE
    /**
     * Key under which the Icecast MetadataList is stored in the player state's metadata map, next
     * to the title stored under METADATA_TITLE_SONG.
     */
    val METADATA_LIVEPLUS_LIST = "METADATA_LIVEPLUS_LIST"

    // Handlers
    private var sysMediaSession: MediaSessionCompat? = null
    /**
     * Starts out bound to the local session made in initManager, and is replaced by a controller
     * on the service token once the browser connects. Every transport command goes through it, so
     * commands sent before the connection go to the local session rather than to the service.
     */
    private var sysMediaController: MediaControllerCompat? = null
    /**
     * A non-null browser is what stops initManager from building and connecting a second one.
     */
    private var sysMediaBrowser: MediaBrowserCompat? = null
    /**
     * Non-null only while an Icecast receiver is registered with the application context. It is
     * unregistered before any replacement, so there is never more than one registration.
     */
    private var metadataBroadcastReceiver: MetadataBroadcastReceiver? = null
    /**
     * Built once together with the object. Only updatePlayerStatus starts or stops it.
     */
    private val timerProgressHandler = TimeProgressHandler()

    // Player
    private var isInitialized = false
    /**
     * Set when a play request arrives before the controller is connected. initMediaController
     * reads it to start the selected sound once the connection is made.
     */
    private var tempPlaySoundAfterInit = false
    /**
     * Last rounded percentage handled by triggerProgressEventLog or set by a seek. A tick with the
     * same percentage is skipped.
     */
    private var percentagePlayed = 0
    /**
     * Last progress milestone logged for the current sound. Null means the sound has just been
     * reset, which is the only case in which the ZERO milestone logs "audio_start".
     */
    private var lastProgressEvent: EventProgressTriggers? = null
    /**
     * Milestone bucket for the most recently computed percentage, written only by
     * updateProgressEvent.
     */
    private var nextProgressEvent: EventProgressTriggers? = null

    // Player sound controller callbacks
    private val mediaBrowserConnectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        // The session token is only available after the connection, and the !! assumes the browser
        // provides one at that point.
        override fun onConnected() {
            super.onConnected()

            // Get a MediaController with a token that allows for full control.
            initMediaController(sysMediaBrowser?.sessionToken!!)
        }

        override fun onConnectionSuspended() {
            super.onConnectionSuspended()
        }

        // A failure is only logged. isInitialized stays false, and initManager will not reconnect
        // because sysMediaBrowser is already set.
        override fun onConnectionFailed() {
            super.onConnectionFailed()

            GBLog.e(TAG, "Something happened on connecting the MediaBrowserConnection")
        }
    }

    /**
     * Folds the service session's metadata and playback state back into the local player state.
     */
    private val mediaControllerCallback = object : MediaControllerCompat.Callback() {
        override fun onAudioInfoChanged(info: MediaControllerCompat.PlaybackInfo?) {
            super.onAudioInfoChanged(info)
        }

        override fun onMetadataChanged(metadataSession: MediaMetadataCompat?) {
            super.onMetadataChanged(metadataSession)

            // Values are read straight from the metadata bundle using the framework MediaMetadata
            // key names.
            val soundTitle = metadataSession!!.bundle.getString(MediaMetadata.METADATA_KEY_TITLE)
            val soundId = metadataSession.bundle.getString(MediaMetadata.METADATA_KEY_MEDIA_ID)
            val duration = metadataSession.bundle.getLong(MediaMetadata.METADATA_KEY_DURATION)

            updateDurationCurrentSound(duration)

            // updateCurrentSoundId ignores any id that is not in the current playlist.
            if (soundId != null) updateCurrentSoundId(soundId)

            // Reuses the current metadata map when there is one, so entries such as the Icecast
            // list stay next to the new title. Otherwise it starts with an empty map.
            val customMetadata = if (playerStateLiveData.value?.metadata != null) {
                playerStateLiveData.value?.metadata ?: hashMapOf()
            } else {
                hashMapOf()
            }

            if (soundTitle != null) {
                customMetadata[METADATA_TITLE_SONG] = soundTitle
            }

            updateMetaDataState(customMetadata)

            GBLog.d(
                TAG, "onMetadataChanged: Title: $soundTitle mediaId: $soundId duration: $duration"
            )
        }

        // Only four session states are mapped. A null state or any other state code returns early,
        // so the current status is left unchanged.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)

            // Updates the player status
            val soundStatus = when (state?.state) {
                PlaybackStateCompat.STATE_PLAYING -> PlayerStatus.PLAYING
                PlaybackStateCompat.STATE_PAUSED -> PlayerStatus.PAUSED
                PlaybackStateCompat.STATE_STOPPED -> PlayerStatus.STOPPED
                PlaybackStateCompat.STATE_BUFFERING -> PlayerStatus.LOADING
                else -> return
            }

            // updatePlayerStatus also starts or stops the position polling timer.
            updatePlayerStatus(soundStatus)
        }

        override fun onQueueChanged(queue: MutableList<MediaSessionCompat.QueueItem>?) {
            super.onQueueChanged(queue)
        }

        override fun onQueueTitleChanged(title: CharSequence?) {
            super.onQueueTitleChanged(title)
        }
    }

    // Player data
    internal val playerStateData = MutableLiveData<PlayerState>()
    /**
     * Position in milliseconds. postValue delivers the value on the main thread whatever thread
     * writes it.
     */
    private val currentSoundPositionMillisData = MutableLiveData<Long>()
    /**
     * Often set several times in a row during one update (for example finished, then changed, then
     * loading). Active observers receive each setValue as it happens, while inactive ones only see
     * the latest value.
     */
    private val soundEventDispatcher = MutableLiveData<SoundEventData>()

    val playerStateLiveData: LiveData<PlayerState>
        get() = playerStateData
    val currentSoundPositionMillis: LiveData<Long>
        get() = currentSoundPositionMillisData
    val soundEventDispatcherLiveData: LiveData<SoundEventData>
        get() = soundEventDispatcher

    /**
     * Seeds every LiveData so that new observers get a value at once. No event fires here because
     * the previous state is still null.
     */
    init {
        updatePlayerStateData(PlayerState())
        currentSoundPositionMillisData.value = 0
        soundEventDispatcher.value = SoundEventData(SoundEventType.NOTHING_PLAYING)
    }

    //region Public player actions
    /*****************************************************/
    /******************* PUBLIC ACTIONS  *****************/
    /*****************************************************/

    fun initManager() {
        // The local MediaSessionCompat exists only so that a controller is available before the
        // service connection is made.
        if (!isInitialized && sysMediaBrowser == null) {
            sysMediaSession = MediaSessionCompat(
                GBApplication.getAppContext(), TAG
            )
            sysMediaController = MediaControllerCompat(
                GBApplication.getAppContext(), sysMediaSession!!
            ).apply {
                registerCallback(mediaControllerCallback)
            }

            // connect is asynchronous, and the set-up continues in the connection callback's
            // onConnected.
            sysMediaBrowser = MediaBrowserCompat(
                GBApplication.getAppContext(),
                ComponentName(GBApplication.getAppContext(), MusicService::class.java),
                mediaBrowserConnectionCallback, null
            ).apply {
                connect()
            }
        }
    }

    /**
     * Looks up the PlayerSound in the current playlist whose id matches playingSoundId. The result
     * is null when no id is set or when the id is not in the list. It throws if the state or the
     * playlist LiveData holds null.
     */
    fun getCurrentSoundPlaying(): PlayerSound? {
        val playerState = playerStateData.value!!

        return if (playerState.playingSoundId != null) playerState.currentPlaylist.value!!.find { playerSound ->
            playerSound.id == playerState.playingSoundId
        }
        else null
    }

    /**
     * Linear scan of the current playlist. It returns 0 when no sound is selected and -1 when the
     * selected id is not in the list; for example, with playlist [a, b, c] and "c" playing it
     * returns 2.
     */
    fun getCurrentSoundIndex(): Int {
        val playerState = playerStateData.value!!

        return if (playerState.playingSoundId != null) {
            var currentIndex = 0
            playerState.currentPlaylist.value!!.forEach { playerSound ->
                if (playerSound.id != playerState.playingSoundId) currentIndex++
                else return currentIndex
            }

            -1
        }
        else return 0
    }

    /**
     * The sectionId serves as the section, the playlist source and the media id of the single live
     * sound.
     */
    fun playLivePlaylist(sectionId: String, fileUris: String?) {
        playPlaylist(
            sectionId,
            fileUris,
            GBSoundDataParser.createLiveRadioPlaylist(sectionId),
            sectionId
        )

        // This comes after playPlaylist because addPlaylistSounds unregisters any existing
        // receiver, and registration needs the new sectionId already stored in the state.
        when (Settings.getGbsettingsSectionsService(sectionId)) {
            SettingsConstants.Service.LIVEPLUS -> registerIcecastMetadatReceiver()
            else -> {}
        }
    }

    fun playPlaylist(
        sectionId: String?,
        fileUris: String?,
        playlistKeys: List<PlayerSound>?,
        mediaId: String?,
        isFromBookmark: Boolean = false
    ) {
        // Switching to a different playlist stops the sleep-mode timer, unless the target section
        // is a LIVEPLUS service.
        if (fileUris != playerStateLiveData.value?.playlistId && Settings.getGbsettingsSectionsService(
                sectionId
            ) != SettingsConstants.Service.LIVEPLUS
        ) SleepModeStoreDispatcher.stopTimer()

        // replacePreviousValues is true, so a new playlist replaces the old sounds instead of
        // being appended to them.
        addPlaylistSounds(sectionId, fileUris, playlistKeys, mediaId, true, isFromBookmark)

        // Sets up the playlist options, the loop only applies with autoplay
        val autoplay = Settings.getGbsettingsSectionDetailautoplay(sectionId)
        updateCurrentPlayListOptions(
            autoplay = autoplay,
            loop = if (autoplay) Settings.getGbsettingsSectionDetailloop(sectionId) else false
        )

        // Plays the requested mediaId
        // [!] In case is the current playing playlist, your intention is pause the sound
        if (!isInitialized) {
            // The request is deferred. After the connection, initMediaController plays whichever
            // sound addPlaylistSounds left selected.
            tempPlaySoundAfterInit = true

            initManager()
        }
        else {
            // Asking again for the sound that is already current acts as a toggle: PLAYING pauses
            // and PAUSED resumes. LOADING falls through and sends play(mediaId) again.
            if (getCurrentSoundPlaying()?.id == mediaId && playerStateData.value?.status != PlayerStatus.STOPPED) {
                GBLog.d(
                    TAG,
                    "Tried to play the same sound that is currently playing, so was considered the intention of pausing the sound"
                )

                when (playerStateData.value?.status) {
                    PlayerStatus.PLAYING -> {
                        pause()
                        return
                    }
                    PlayerStatus.PAUSED -> {
                        resume()
                        return
                    }
                    else -> {}
                }
            }

            play(mediaId)
        }
    }

    /**
     * Plays the sound at soundIndex of the given playlist, loading that playlist first when it is
     * not the current one (as playPlaylist does). An index outside the playlist plays nothing.
     */
    fun playByIndexPlaylist(
        soundIndex: Int,
        sectionId: String?,
        fileUris: String?,
        playlist: List<PlayerSound>?,
        isFromBookmark: Boolean
    ) {
        // A null id on the chosen sound is handled the same way as an index outside the playlist.
        val mediaId = playlist?.getOrNull(soundIndex)?.id
        if (mediaId == null) {
            GBLog.e(TAG, "Tried to play the index $soundIndex of a playlist that does not hold it")
            return
        }

        playPlaylist(sectionId, fileUris, playlist, mediaId, isFromBookmark)
    }

    fun playByIndex(soundIndex: Int, isFromTransversalPlayer: Boolean = false) {
        val playerState = playerStateData.value!!
        // When the index points at the sound that is already current, nothing is sent to the
        // service. Instead SOUND_CHANGED is fired again, followed by the event for the current
        // status, so observers can resynchronise.
        if (playerState.currentPlaylist.value!!.size > soundIndex) {
            val mediaId = playerState.currentPlaylist.value!![soundIndex].id
            if (mediaId != getCurrentSoundPlaying()?.id) {
                play(mediaId, isFromTransversalPlayer)
            }
            else {
                soundEventDispatcher.value = SoundEventData(
                    SoundEventType.SOUND_CHANGED, playerState.playingSoundId
                )

                // Dispatches what will happen, firing the SoundEventData
                when (playerState.status) {
                    PlayerStatus.PAUSED -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_PAUSED, playerState.playingSoundId
                    )
                    PlayerStatus.STOPPED -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.NOTHING_PLAYING
                    )
                    PlayerStatus.PLAYING -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_PLAYING, playerState.playingSoundId
                    )
                    PlayerStatus.LOADING -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_LOADING, playerState.playingSoundId
                    )
                    else -> {}
                }
            }
        }
        else {
            GBLog.e(TAG, "Tried to run the on index $soundIndex but was not found")
        }
    }

    fun play(mediaId: String?, isFromTransversalPlayer: Boolean = false) {
        if (isInitialized) {
            // An empty playlist blocks playback unless the stream type is LIVE, because a live
            // playlist is filled later from Icecast metadata.
            if (playerStateData.value == null || (playerStateData.value?.currentPlaylist?.value!!.isEmpty() && playerStateData.value?.soundStreamType != SoundStreamType.LIVE)) {
                GBLog.e(TAG, "You tried to play a song, but the playlist is empty")
            }
            else {
                // Marks the requested sound as loading
                val playing = playerStateData.value?.copy()!!
                playing.playingSoundId = mediaId
                playing.status = PlayerStatus.LOADING
                updatePlayerStateData(
                    playing,
                    isFromTransversalPlayer = isFromTransversalPlayer
                )

                // Triggers the content with the callback data
                if ((getCurrentSoundPlaying() ?: playerStateData.value?.currentPlaylist?.value?.firstOrNull())?.soundStreamType != SoundStreamType.LIVE) {

                    sysMediaController?.transportControls?.sendCustomAction(
                        "ACTION_SEND_PLAYLIST", getBundleForMusicService()
                    )
                    currentSoundPositionMillisData.postValue(0)
                    // The ZERO bucket together with a null lastProgressEvent lets the first timer
                    // tick log "audio_start" for the new sound.
                    updateProgressEvent(0)
                    lastProgressEvent = null
                }
                else {
                    sysMediaController?.transportControls?.playFromMediaId(
                        mediaId, getBundleForMusicService()
                    )

                    StatsManager.getInstance().trackEventCustomParams(
                        "live_start",
                        SoundStatsUtils.buildLivePlusSoundEvent(
                            playerStateData.value?.sectionId
                        )
                    )
                }
            }
        }
        else {
            tempPlaySoundAfterInit = true

            initManager()
        }
    }

    fun playNextSound(
        sectionId: String?, fileUris: String?, customPlaylist: List<PlayerSound>?,
        soundToStart: String?, isFromTransversalPlayer: Boolean
    ) {
        // Tries to advance within the current playlist. Only when that fails (no playlist or an
        // empty one) does it load the given playlist and advance from soundToStart.
        if (!nextSound()) {
            playPlaylist(
                sectionId, fileUris, customPlaylist, soundToStart
            )

            nextSound()
        }
    }

    fun playPreviousSound(
        sectionId: String?, fileUris: String?, customPlaylist: List<PlayerSound>?,
        soundToStart: String?, isFromTransversalPlayer: Boolean
    ) {
        // Mirrors playNextSound, stepping backwards instead of forwards.
        if (!previousSound()) {
            playPlaylist(
                sectionId, fileUris, customPlaylist, soundToStart
            )

            previousSound()
        }
    }

    fun resume() {
        // The transport play command is always sent. Analytics are skipped when no current sound
        // resolves, and they split into "audio_start" for SOUND streams and "live_start" for any
        // other stream type.
        sysMediaController?.transportControls?.play()

        if (getCurrentSoundPlaying() == null) return

        if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.SOUND) {
            val positionMillis = currentSoundPositionMillis.value ?: 0
            val totalDuration = getCurrentSoundPlaying()!!.duration

            // Calculates the percentage of time played to add the stat events
            val percentagePlayed = calculateSoundPlayedPercentage(
                positionMillis, getCurrentSoundPlaying()!!
            ).toInt()

            StatsManager.getInstance().trackEventCustomParams(
                "audio_start",
                SoundStatsUtils.buildAudioStatusLog(
                    playerSound = getCurrentSoundPlaying(),
                    currentPosition = TimeUnit.MILLISECONDS.toSeconds(positionMillis).toString(),
                    percent = percentagePlayed.toString(),
                    duration = TimeUnit.MILLISECONDS.toSeconds(totalDuration).toString()
                )
            )
        }
        else {
            StatsManager.getInstance().trackEventCustomParams(
                "live_start",
                SoundStatsUtils.buildLivePlusSoundEvent(
                    playerStateData.value?.sectionId
                )
            )
        }
    }

    fun moveToPercentagePlayed(progress: Long) {
        // The argument is passed on as the seek position in milliseconds and is also used to
        // recompute the played percentage.
        sysMediaController?.transportControls?.seekTo(progress)

        if (getCurrentSoundPlaying() == null) return

        percentagePlayed = calculateSoundPlayedPercentage(progress, getCurrentSoundPlaying()!!).roundToInt()

        // Updates the counting of the progress analytics event according to the progress seek
        updateProgressEvent(percentagePlayed)
        // Setting the last milestone to the bucket of the new position means the milestone the
        // seek jumps into is not logged; the next milestone is logged instead. For example, a seek
        // into the QUARTER bucket makes the following ticks inside that bucket return without
        // logging.
        lastProgressEvent = nextProgressEvent

        StatsManager.getInstance().trackEventCustomParams(
            "audio_seek",
            SoundStatsUtils.buildAudioStatusLog(
                playerSound = getCurrentSoundPlaying(),
                currentPosition = (progress / 1000).toString(),
                percent = percentagePlayed.toString(),
                duration = (getCurrentSoundPlaying()!!.duration / 1000).toString()
            )
        )
    }

    fun pause() {
        // Only a PLAYING player is paused. Calls made while LOADING, PAUSED or STOPPED do nothing
        // and log nothing.
        if (playerStateData.value?.status != PlayerStatus.PLAYING) return

        sysMediaController?.transportControls?.pause()

        if (getCurrentSoundPlaying() == null) return

        if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.SOUND) {
            val positionMillis = currentSoundPositionMillis.value ?: 0
            val totalDuration = getCurrentSoundPlaying()!!.duration

            // Calculates the percentage of time played to add the stat events
            val percentagePlayed = calculateSoundPlayedPercentage(
                positionMillis, getCurrentSoundPlaying()!!
            ).toInt()

            StatsManager.getInstance().trackEventCustomParams(
                "audio_pause",
                SoundStatsUtils.buildAudioStatusLog(
                    playerSound = getCurrentSoundPlaying(),
                    currentPosition = TimeUnit.MILLISECONDS.toSeconds(
                        positionMillis
                    ).toString(),
                    percent = percentagePlayed.toString(),
                    duration = TimeUnit.MILLISECONDS.toSeconds(totalDuration).toString()
                )
            )
        }
        else {
            StatsManager.getInstance().trackEventCustomParams(
                "live_pause",
                SoundStatsUtils.buildLivePlusSoundEvent(playerStateData.value?.sectionId)
            )
        }
    }

    fun stop() {
        // Stopping an already stopped player does nothing and logs nothing.
        if (playerStateData.value == null || playerStateData.value?.status == PlayerStatus.STOPPED) return

        if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.LIVE) {
            StatsManager.getInstance().trackEventCustomParams(
                "live_pause",
                SoundStatsUtils.buildLivePlusSoundEvent(playerStateData.value?.sectionId)
            )
        }
        else if (getCurrentSoundPlaying() != null) {
            val positionMillis = currentSoundPositionMillis.value ?: 0
            val percentagePlayed = calculateSoundPlayedPercentage(
                positionMillis, getCurrentSoundPlaying()!!
            ).toInt()

            StatsManager.getInstance().trackEventCustomParams(
                "audio_pause",
                SoundStatsUtils.buildAudioStatusLog(
                    playerSound = getCurrentSoundPlaying(),
                    currentPosition = TimeUnit.MILLISECONDS.toSeconds(
                        positionMillis
                    ).toString(),
                    percent = percentagePlayed.toString(),
                    duration = TimeUnit.MILLISECONDS.toSeconds(
                        getCurrentSoundPlaying()!!.duration
                    ).toString()
                )
            )
        }

        // The state is reset to a fresh PlayerState before the service is told to stop, so the
        // playlist, selection and metadata held here are dropped.
        updatePlayerStateData(PlayerState())
        sysMediaController?.transportControls?.stop()
    }

    fun nextSound(): Boolean {
        // Wraps around to the first sound after the last one
        if (playerStateData.value?.currentPlaylist?.value != null && playerStateData.value?.currentPlaylist?.value!!.isNotEmpty()) {
            // Wraps around. For example, with [a, b, c] and "c" current, index 3 is past lastIndex
            // 2, so "a" plays. With no sound selected the index is 0, so "b" plays. With an id
            // that is not in the list the index is -1, so "a" plays.
            val nextSoundIndex = getCurrentSoundIndex() + 1
            val nextSound = if (nextSoundIndex > playerStateData.value?.currentPlaylist?.value!!.lastIndex) {
                playerStateData.value?.currentPlaylist?.value!!.first()
            }
            else {
                playerStateData.value?.currentPlaylist?.value!![nextSoundIndex]
            }

            if (nextSound != null) {
                play(nextSound.id)

                return true
            }
        }

        return false
    }

    fun previousSound(): Boolean {
        // Wraps around to the last sound before the first one
        if (playerStateData.value!!.currentPlaylist?.value != null && playerStateData.value?.currentPlaylist?.value!!.isNotEmpty()) {
            // Wraps around. For example, with [a, b, c] and "a" current, index -1 selects "c".
            // With no sound selected or an unknown id the index is negative as well, so the last
            // sound plays.
            val previousSoundIndex = getCurrentSoundIndex() - 1
            val previousSound = if (previousSoundIndex < 0) {
                playerStateData.value?.currentPlaylist?.value!!.last()
            }
            else {
                playerStateData.value?.currentPlaylist?.value!![previousSoundIndex]
            }

            if (previousSound != null) {
                play(previousSound.id)

                return true
            }
        }

        return false
    }
    //endregion

    //region Player manager getters
    /*****************************************************/
    /************* PLAYER MANAGER GETTERS ****************/
    /*****************************************************/

    fun getPlaylistSoundIds(): ArrayList<String?> {
        // Ids are collected in playlist order and handed to the service bundle.
        val soundIds = arrayListOf<String?>()
        playerStateData.value?.currentPlaylist?.value!!.forEach { playerSound ->
            soundIds.add(playerSound.id)
        }

        return soundIds
    }

    fun isPlayingSound(): Boolean {
        return playerStateData.value!!.status == PlayerStatus.PLAYING
    }

    fun isOnLastSound(): Boolean {
        // With no sound selected getCurrentSoundIndex gives 0, so a playlist of one sound counts
        // as being on its last sound.
        return getCurrentSoundIndex() == playerStateData.value!!.currentPlaylist.value!!.size - 1
    }

    fun getSectionPlaylistStatus(sectionId: String?): PlayerStatus? {
        // Only the section that owns the current playlist reports a real status. Any other section
        // is reported as STOPPED.
        return if (isSectionCurrentPlaylist(sectionId)) playerStateData.value?.status ?: PlayerStatus.STOPPED
        else PlayerStatus.STOPPED
    }

    fun isSectionCurrentPlaylist(fileUris: String?): Boolean {
        // The argument is compared with the stored sectionId, not with playlistId.
        return playerStateData.value?.sectionId == fileUris
    }
    //endregion

    //region Soundmanager data
    /*****************************************************/
    /***************** SOUND MANAGER DATA ****************/
    /*****************************************************/

    // Updates the playlist data during the "play"
    fun addPlaylistSounds(
        sectionId: String?,
        fileUris: String?,
        sounds: List<PlayerSound>?,
        currentSound: String?,
        replacePreviousValues: Boolean,
        isFromBookmark: Boolean
    ) {
        // If it's from another playlist or the first time added to the manager,
        // will clear and change the content, otherwise, will keep what it already has
        // or even if is the same playlist as before will keep the content
        unregisterIcecastMetadatReceiver()

        // Works on a copy so that updatePlayerStateData can compare the old state with the new
        // one.
        val playerState = playerStateData.value?.copy()!!
        val samePlaylistAsBefore = sectionId != playerState.sectionId

        // Nothing changes when the playlistId matches the current one, so replaying the same
        // playlist keeps its sounds, selection, status and metadata.
        if (fileUris != playerState.playlistId) {

            playerState.playlistId = fileUris
            playerState.sectionId = sectionId

            if (sounds != null) {
                val currentPlaylist = playerState.currentPlaylist

                if (replacePreviousValues) {
                    // The cast holds because the Kotlin toMutableList returns an ArrayList.
                    currentPlaylist.value = sounds.toMutableList() as ArrayList<PlayerSound>
                    playerState.playingSoundId = null
                }
                else currentPlaylist.value!!.addAll(sounds)
            }
            else if (replacePreviousValues) playerState.currentPlaylist.value = arrayListOf()

            // A new playlist starts with no metadata, status STOPPED and currentSound selected.
            // When the previous status was something else, this fires NOTHING_PLAYING.
            playerState.metadata.clear()
            playerState.status = PlayerStatus.STOPPED
            playerState.playingSoundId = currentSound
            playerState.isFromBookmark = isFromBookmark

            updatePlayerStateData(playerState)

            // The service receives the new track ids right away, even before any play request.
            sysMediaController?.transportControls?.sendCustomAction(
                "ACTION_SEND_PLAYLIST", getBundleForMusicService()
            )

            if (samePlaylistAsBefore) {
                // Initializes the transversal player when the section has changed
                initTransversalPlayerUI()
            }
        }
    }

    /**
     * Writes straight to playerStateData and skips updatePlayerStateData, so no sound events fire
     * for a playlist swap.
     */
    fun updatePlaylistSounds(newTracks: ArrayList<PlayerSound>) {
        val playerState = playerStateData.value?.copy()!!

        playerState.currentPlaylist.value = newTracks
        playerStateData.value = playerState
    }

    /** Sets up the playlist options */
    fun updateCurrentPlayListOptions(autoplay: Boolean, loop: Boolean) {
        // The options are replaced only when a flag changes. The new object is set on the live
        // state itself without a new LiveData value, so observers are not notified of it.
        val options = playerStateData.value?.copy()?.options!!
        if (options.loop != loop || options.autoplay != autoplay) playerStateData.value?.options = PlaylistOptions(
            autoplay, loop
        )
    }

    /**
     * Packs the current playlist for the service. It adds the track ids only when there are any,
     * the section and playlist ids, the media id only when the selection resolves to a playlist
     * sound, and the bookmark and loop flags.
     */
    private fun getBundleForMusicService(): Bundle {
        val playerState = playerStateData.value!!
        val bundle = Bundle()

        if (getPlaylistSoundIds().isNotEmpty()) {
            bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", getPlaylistSoundIds())
        }

        bundle.putString("BUNDLE_SECTION_ID", playerState.sectionId)
        bundle.putString("BUNDLE_PLAYLIST_ID", playerState.playlistId)

        if (getCurrentSoundPlaying() != null) bundle.putString(
            "BUNDLE_MEDIA_ID", getCurrentSoundPlaying()?.id
        )

        bundle.putBoolean("BUNDLE_IS_BOOKMARK", playerState.isFromBookmark)
        bundle.putBoolean("BUNDLE_IS_PLAYLIST_LOOP", playerState.options.loop)

        return bundle
    }
    //endregion

    //region Initializers, observers, timer progress
    /********************************************************/
    /*********** INITIALIZERS / OBSERVERS / TIMER ***********/
    /********************************************************/

    private fun initMediaController(token: MediaSessionCompat.Token) {
        // Detaches the callback from the local controller and releases the local session before
        // binding a new controller to the service token, so callbacks arrive from the service
        // session only.
        sysMediaController?.unregisterCallback(mediaControllerCallback)
        sysMediaSession?.release()
        sysMediaSession = null
        sysMediaController = MediaControllerCompat(GBApplication.getAppContext(), token).apply {
            registerCallback(mediaControllerCallback)
        }

        isInitialized = true

        // Checks if needs to play the sound after loading the content
        if (tempPlaySoundAfterInit && playerStateData.value != null && !playerStateData.value!!.playlistId.isNullOrEmpty() && getCurrentSoundPlaying() != null) {
            play(getCurrentSoundPlaying()?.id)
        }
    }

    private fun initTransversalPlayerUI() {
        playerStateData.value?.sectionId
    }

    private fun calculateSoundPlayedPercentage(
        positionMillis: Long, mediaPlaying: PlayerSound
    ): Float {
        val totalDuration = if (mediaPlaying.duration == 0L) 1 else mediaPlaying.duration

        return positionMillis.toFloat() / totalDuration * 100
    }

    private fun registerIcecastMetadatReceiver() {
        // Only one receiver is kept at a time. It is bound to the current sectionId and listens
        // for the metadata action and the error action.
        if (metadataBroadcastReceiver != null) unregisterIcecastMetadatReceiver()

        val currentPlayerData = playerStateData.value
        if (currentPlayerData != null && Utils.isStringValid(currentPlayerData.sectionId)) {
            metadataBroadcastReceiver = MetadataBroadcastReceiver(
                object : IMetadataListener {
                    override fun onIceCastMetadata(metadataList: MetadataList?) {
                        // Stores the received metadata list in the player state
                        playerStateData.value?.metadata?.let { currentMetadata ->
                            currentMetadata[METADATA_LIVEPLUS_LIST] = metadataList
                            updateMetaDataState(playerStateData.value!!.metadata)
                        }

                        // Replaces the playlist with the parsed metadata and selects its last sound
                        if (metadataList != null && !metadataList.isEmpty()) {
                            // The parsed sounds replace the playlist, and the last sound in the
                            // parsed list becomes the current sound id.
                            val soundList = GBSoundDataParser.parseListIceCastMetadataToPlaylist(
                                metadataList.listItems
                            )
                            updatePlaylistSounds(soundList)
                            soundList?.takeLast(1)?.get(0)?.let { currentSound ->
                                updateCurrentSoundId(currentSound.id)
                            }
                        }
                        else updatePlaylistSounds(arrayListOf())
                    }

                    override fun onError(mediaId: String?, metadata: Boolean) {
                        // An error also clears the playlist and logs the reported media id.
                        updatePlaylistSounds(arrayListOf())

                        GBLog.e(TAG, mediaId)
                    }
                },
                currentPlayerData.sectionId!!
            )

            val brodcastFilter = IntentFilter("com.obvizo.v2.core.common.music.player.METADATA_ACTION")
            brodcastFilter.addAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION")
            GBApplication.getAppContext().registerReceiver(metadataBroadcastReceiver, brodcastFilter)
        }
        else GBLog.e(
            TAG,
            "Tried to register a brodcast receiver to get IceCastMetadata, but the player stat is not valid"
        )
    }

    /**
     * Does nothing when no receiver is registered. addPlaylistSounds calls it on every playlist
     * load.
     */
    private fun unregisterIcecastMetadatReceiver() {
        if (metadataBroadcastReceiver != null) {
            GBApplication.getAppContext().unregisterReceiver(metadataBroadcastReceiver)
            metadataBroadcastReceiver = null
        }
    }
    //endregion

    //region Updating the player data
    /********************************************************/
    /************** UPDATING THE PLAYER DATA ****************/
    /********************************************************/

    private fun updatePlayerStatus(status: PlayerStatus) {
        // Acts only when the status actually changes. PLAYING starts the position timer, and any
        // other status stops it.
        val playerState = playerStateData.value?.copy()!!

        if (playerState.status != status) {

            playerState.status = status

            updatePlayerStateData(playerState)

            if (playerState.status == PlayerStatus.PLAYING) timerProgressHandler.start()
            else timerProgressHandler.stopTimerUpdate()
        }
    }

    /**
     * Updates the duration of the PlayerSound held in the current playlist in place, then
     * republishes the same state object so that observers get notified.
     */
    private fun updateDurationCurrentSound(duration: Long) {
        getCurrentSoundPlaying()?.duration = duration
        updatePlayerStateData(playerStateData.value)
    }

    /**
     * Only SOUND streams drive the progress analytics. Other stream types just update the
     * position.
     */
    private fun updateCurrentSoundPositionMs(positionMillis: Long) {
        currentSoundPositionMillisData.postValue(positionMillis)

        if (getCurrentSoundPlaying()?.soundStreamType == SoundStreamType.SOUND) triggerProgressEventLog(
            positionMillis
        )
    }

    /**
     * Ids that are not in the current playlist are ignored, so a service update for a track
     * outside the list leaves the selection as it was.
     */
    internal fun updateCurrentSoundId(soundId: String?) {
        val currentPlayerState = playerStateData.value?.copy()

        var soundIsValid = false
        currentPlayerState?.currentPlaylist?.value!!.forEach {
            if (it.id == soundId) soundIsValid = true
        }

        if (soundIsValid) {
            currentPlayerState?.playingSoundId = soundId

            updatePlayerStateData(currentPlayerState)
        }
    }

    internal fun updateMetaDataState(metadata: HashMap<String, Any?>) {
        val currentPlayerState = playerStateData.value?.copy()
        currentPlayerState?.metadata = metadata

        updatePlayerStateData(currentPlayerState)
    }

    /**
     * Central publisher. When the id changes from one sound to another it fires SOUND_FINISHED for
     * the old sound, then the changed event for the new one, and resets the milestones. Going from
     * null to an id fires only the changed event, and going from an id to null fires nothing. A
     * status change then adds its own event. For example, playing "a" and then play("b") fires
     * FINISHED a, CHANGED b and LOADING b.
     */
    private fun updatePlayerStateData(
        newState: PlayerState?, isFromTransversalPlayer: Boolean = false
    ) {
        val previousState = playerStateData.value?.copy()
        val soundChangedState = if (isFromTransversalPlayer) SoundEventType.SOUND_CHANGED_FROM_TRASNVERSAL_PLAYER
        else SoundEventType.SOUND_CHANGED

        // Handles the firing of the SoundEventData to be the same
        // value on the diferent sound changing states
        if (previousState != null) {
            when {
                previousState.playingSoundId != null && newState?.playingSoundId != null && previousState.playingSoundId != newState.playingSoundId -> {
                    soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_FINISHED, previousState.playingSoundId
                    )
                    soundEventDispatcher.value = SoundEventData(
                        soundChangedState, newState.playingSoundId
                    )
                    updateProgressEvent(0)

                    lastProgressEvent = null
                }
                previousState.playingSoundId == null && newState?.playingSoundId != null -> {
                    soundEventDispatcher.value = SoundEventData(
                        soundChangedState, newState?.playingSoundId
                    )
                }
            }

            // Handles the status changing of the playing sound
            if (previousState.status != newState?.status) {
                when (newState?.status) {
                    PlayerStatus.PAUSED -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_PAUSED, newState?.playingSoundId
                    )
                    PlayerStatus.STOPPED -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.NOTHING_PLAYING
                    )
                    PlayerStatus.PLAYING -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_PLAYING, newState?.playingSoundId
                    )
                    PlayerStatus.LOADING -> soundEventDispatcher.value = SoundEventData(
                        SoundEventType.SOUND_LOADING, newState?.playingSoundId
                    )
                    else -> {}
                }
            }
        }

        GBLog.d(TAG, "UpdatedState - SoundId: ${newState?.playingSoundId}")

        // The state is set after the events, so event observers run before playerStateLiveData
        // carries the new state.
        playerStateData.value = newState
    }

    private fun updateProgressEvent(percentage: Int) {
        // Buckets for the percentage: 0–9 and negative values give ZERO, 10–24 TEN, 25–49 QUARTER,
        // 50–74 HALF, 75–99 THREEQUARTERS, and 100 or more COMPLETE. For example, 37 gives
        // QUARTER.
        nextProgressEvent = when {
            percentage >= 10 && percentage < 25 -> EventProgressTriggers.TEN
            percentage >= 25 && percentage < 50 -> EventProgressTriggers.QUARTER
            percentage >= 50 && percentage < 75 -> EventProgressTriggers.HALF
            percentage in 75..99 -> EventProgressTriggers.THREEQUARTERS
            percentage >= 100 -> EventProgressTriggers.COMPLETE
            else -> EventProgressTriggers.ZERO
        }
    }

    private fun triggerProgressEventLog(positionMillis: Long) {
        // Runs on each timer tick for SOUND streams. A zero duration is skipped, so no milestone
        // is computed from it.
        if (getCurrentSoundPlaying() == null) return
        if (getCurrentSoundPlaying()?.duration == 0L) return

        val percentagePlayed = calculateSoundPlayedPercentage(
            positionMillis, getCurrentSoundPlaying()!!
        ).roundToInt()

        updateProgressEvent(percentagePlayed)

        // A tick at the same rounded percentage as the last one does nothing.
        if (percentagePlayed == this.percentagePlayed) return
        else if (lastProgressEvent == nextProgressEvent) {
            this.percentagePlayed = percentagePlayed

            return
        }
        else if (percentagePlayed < nextProgressEvent!!.value) {
            this.percentagePlayed = percentagePlayed

            return
        }

        // For example, at 37% with TEN as the last milestone, QUARTER is logged as
        // "audio_progress" and becomes the last milestone, and the tick at 38% then returns at the
        // already-logged check.
        when (nextProgressEvent) {
            // ZERO logs "audio_start" only right after play or a sound change has set
            // lastProgressEvent to null.
            EventProgressTriggers.ZERO -> {
                if (lastProgressEvent == null) {
                    StatsManager.getInstance().trackEventCustomParams(
                        "audio_start",
                        SoundStatsUtils.buildAudioStatusLog(
                            playerSound = getCurrentSoundPlaying(),
                            currentPosition = "0",
                            percent = "0",
                            duration = (getCurrentSoundPlaying()!!.duration / 1000).toString()
                        )
                    )
                }
            }
            EventProgressTriggers.TEN, EventProgressTriggers.QUARTER, EventProgressTriggers.HALF, EventProgressTriggers.THREEQUARTERS -> {
                StatsManager.getInstance().trackEventCustomParams(
                    "audio_progress",
                    SoundStatsUtils.buildAudioStatusLog(
                        playerSound = getCurrentSoundPlaying(),
                        currentPosition = TimeUnit.MILLISECONDS.toSeconds(
                            positionMillis
                        ).toString(),
                        percent = percentagePlayed.toString(),
                        duration = (getCurrentSoundPlaying()!!.duration / 1000).toString()
                    )
                )
            }
            EventProgressTriggers.COMPLETE -> {
                StatsManager.getInstance().trackEventCustomParams(
                    "audio_complete",
                    SoundStatsUtils.buildAudioStatusLog(
                        playerSound = getCurrentSoundPlaying(),
                        currentPosition = (getCurrentSoundPlaying()?.duration?.div(1000)).toString(),
                        percent = percentagePlayed.toString(),
                        duration = (getCurrentSoundPlaying()!!.duration / 1000).toString()
                    )
                )
            }
            else -> {}
        }

        // Both values are stored only after a log call has been made, which prevents the same
        // milestone from being logged twice.
        this.percentagePlayed = percentagePlayed

        lastProgressEvent = nextProgressEvent
    }
    //endregion

    //region Timer progress
    /********************************************************/
    /************* TIMER - PROGRESS HANDLER *****************/
    /********************************************************/

    class TimeProgressHandler {

        /**
         * The first tick comes 100 ms after start, and later ticks come every 1000 ms.
         */
        private val PROGRESS_UPDATE_INITIAL_INTERVAL: Long = 100
        private val PROGRESS_UPDATE_INTERNAL: Long = 1000
        private var mScheduleFuture: ScheduledFuture<*>? = null

        private val mUpdateProgressTask = Runnable { updateProgress() }

        /**
         * The scheduler thread only posts a task to the Handler. The update itself runs on the
         * looper of the thread that built this object, since a Handler made without arguments
         * binds to the current thread.
         */
        private val mExecutorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        private val mHandler = Handler()

        fun start() {
            scheduleTimeUpdate()
        }

        private fun scheduleTimeUpdate() {
            // Any earlier schedule is cancelled first, so repeated starts never stack their ticks.
            stopTimerUpdate()

            if (!mExecutorService.isShutdown) {
                mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    { mHandler.post(mUpdateProgressTask) }, PROGRESS_UPDATE_INITIAL_INTERVAL,
                    PROGRESS_UPDATE_INTERNAL, TimeUnit.MILLISECONDS
                )
            }
        }

        private fun updateProgress() {
            if (sysMediaController?.playbackState != null) {
                if (sysMediaController?.playbackState!!.state == PlaybackStateCompat.STATE_PLAYING) {
                    // Extrapolates the position as the last reported position plus the time
                    // elapsed since that report times the speed. For example, 10_000 ms reported
                    // 1_500 ms ago at speed 1.0 gives 11_500 ms.
                    val timeDelta =
                        (SystemClock.elapsedRealtime() - sysMediaController?.playbackState!!.lastPositionUpdateTime).toInt()

                    // The playback speed is truncated to a whole number
                    val playbackSpeed = sysMediaController?.playbackState?.playbackSpeed?.toLong()!!

                    val contaminatedPosition = (sysMediaController?.playbackState!!.position
                            + timeDelta * playbackSpeed)

                    updateCurrentSoundPositionMs(contaminatedPosition)
                }
            }
        }

        fun stopTimerUpdate() {
            mScheduleFuture?.let { scheduledFuture ->
                scheduledFuture.cancel(false)
                mScheduleFuture = null
            }
        }
    }
    //endregion
}
