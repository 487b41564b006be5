/*
 * Wraps an ExoPlayer instance and its PlayerView in an inflated layout, and builds a media source
 * whose kind is inferred from the URL. initializePlayer creates and prepares a new player.
 * releaseExoPlayer tears that player down but keeps its position, and the next initializePlayer
 * seeks back to it. Lifecycle callbacks, PiP commands and player-state callbacks all act on the
 * same mExoPlayer field, which is null between a release and the next initialization. A stream
 * that errors after reaching READY is rebuilt from the saved URL and live flag, at most once per
 * READY.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbexoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.obvizo.v2.R
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction.ENTER_VIDEO_PIP
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction.EXIT_VIDEO_PIP
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction.PAUSE_VIDEO_PIP
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.PiPAction.PLAY_VIDEO_PIP
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoPlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * ExoPlayer view bound to the host activity lifecycle. It pauses on ON_PAUSE unless in PiP,
 * resumes on ON_RESUME and releases on ON_STOP or when it leaves the window. It also applies PiP
 * actions from GBPiPVideoManager.
 */
class GBExoPlayer : RelativeLayout, Player.EventListener, LifecycleObserver {

    private val TAG = GBVideoPlayer::class.java.simpleName

    /**
     * Position in ms saved by releaseExoPlayer; -1 means none yet, and initializePlayer seeks only
     * when it is above 0.
     */
    private var mCurrentPosition = -1L
    /**
     * Set by onPlayerError and cleared on READY; together with mIsStreamPlayable it gates the
     * rebuild in STATE_IDLE.
     */
    private var mErrorState : Boolean = false
    private var mExoPlayer : SimpleExoPlayer? = null
    private lateinit var mExoPlayerView : PlayerView
    private var mExoTrackSelector : TrackSelector? = null
    private var mIsInPictureInPictureMode : Boolean = false
    private var mIsPlayerLive : Boolean = false
    /**
     * True once the current stream has reached READY; cleared when a rebuild starts, so a stream
     * that fails again before reaching READY is not rebuilt a second time.
     */
    private var mIsStreamPlayable : Boolean = false
    private lateinit var mPlayerUrl : String
    private lateinit var mProgressBarView : ProgressBar
    private var mPiPActionObserver : Observer<PiPAction>? = null
    private lateinit var mPipButton : ImageButton

    val exoPlayer: SimpleExoPlayer?
        get() = mExoPlayer

    val piPButton: ImageButton
        get() = mPipButton

    constructor(context: Context) : super(context) {
        // Gives the lateinit URL a value so it is readable before initializePlayer runs.
        mPlayerUrl = ""
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.gb_exo_player, this, true)
        mExoPlayerView = findViewById<PlayerView>(R.id.video_exo_player)
        mProgressBarView = findViewById<ProgressBar>(R.id.video_progress)
        mPipButton = findViewById<ImageButton>(R.id.exo_pip_button)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPlayerUrl = ""
        LayoutInflater.from(context).inflate(R.layout.gb_exo_player, this, true)
        mExoPlayerView = findViewById<PlayerView>(R.id.video_exo_player)
        mProgressBarView = findViewById<ProgressBar>(R.id.video_progress)
        mPipButton = findViewById<ImageButton>(R.id.exo_pip_button)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mPlayerUrl = ""
        LayoutInflater.from(context).inflate(R.layout.gb_exo_player, this, true)
        mExoPlayerView = findViewById<PlayerView>(R.id.video_exo_player)
        mProgressBarView = findViewById<ProgressBar>(R.id.video_progress)
        mPipButton = findViewById<ImageButton>(R.id.exo_pip_button)
    }

    private fun buildMediaSource(uri: Uri, mediaDataSourceFactory: DataSource.Factory): MediaSource {
        // Util.inferContentType picks the type from the URI path. A path ending in .m3u8 gives
        // TYPE_HLS and one ending in .mpd gives TYPE_DASH. A plain file path such as one ending in
        // .mp4 gives TYPE_OTHER and is played progressively.
        return when (val type = Util.inferContentType(uri, null)) {
            C.TYPE_DASH -> DashMediaSource.Factory(
                DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                mediaDataSourceFactory
            ).createMediaSource(uri)
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
                uri
            )
            C.TYPE_SS -> SsMediaSource.Factory(
                DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                mediaDataSourceFactory
            ).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    private fun initPiPActionObserver() {
        // Registers at most once per view, and only when PiP is available. The observer binds to
        // whichever LiveData instance the manager holds at that moment, so a later manager reset
        // leaves it on the replaced object.
        if (GBPiPVideoManager.isPiPAvailable && mPiPActionObserver == null) {
            mPiPActionObserver = Observer {
                when (it) {
                    ENTER_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = true
                        // Controls stay hidden while in PiP, and STATE_READY hides them again if
                        // they reappear.
                        mExoPlayerView.hideController()
                    }
                    EXIT_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = false
                        mExoPlayerView.showController()
                    }
                    PLAY_VIDEO_PIP -> {
                        mExoPlayer!!.playWhenReady = true
                    }
                    PAUSE_VIDEO_PIP -> {
                        mExoPlayer!!.playWhenReady = false
                    }
                    else -> Unit
                }
            }
            // Casts context itself rather than the activity found through
            // Utils.getActivityFromContext, so the view must be created with a LifecycleOwner
            // context. LiveData drops the observer when that owner is destroyed.
            GBPiPVideoManager.piPActionLiveData.observe(context as LifecycleOwner, mPiPActionObserver!!)
        }
    }

    private fun releaseExoPlayer() {
        mExoPlayer?.let {
            // Saving the position before release lets the next initializePlayer resume there; for
            // example, releasing at 42000 ms makes the next call seek to 42000.
            mCurrentPosition = it.currentPosition
            it.release()
            mExoPlayer = null
            mExoTrackSelector = null
        }
    }

    fun initializePlayer(
        playerUrl: String,
        mIsPlayerLive: Boolean
    ) {
        // Builds a new player on each call; the STATE_IDLE retry path releases the previous player
        // before calling here.
        initPiPActionObserver()

        mPlayerUrl = playerUrl
        this.mIsPlayerLive = mIsPlayerLive
        mExoPlayerView.requestFocus()
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: ExoTrackSelection.Factory =
            AdaptiveTrackSelection.Factory()
        mExoTrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        // The same bandwidth meter feeds adaptive track selection and the HTTP data source, so
        // throughput measured during downloads steers quality choice.
        mExoPlayer = SimpleExoPlayer.Builder(context).setTrackSelector(mExoTrackSelector!!).setBandwidthMeter(bandwidthMeter).build()
        mExoPlayerView.player = mExoPlayer

        // If Utils.isStringValid rejects the URL, the player is created and attached but never
        // prepared. No listener is added and the PiP button keeps its visibility.
        if (Utils.isStringValid(mPlayerUrl)){
            //Configurations pour la lecture avec ExoPlayer
            val mediaSourceFactory: DataSource.Factory =
                DefaultHttpDataSourceFactory(
                    Utils.getUserAgent(
                        context
                    ),
                    bandwidthMeter,
                    DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                    true
                )
            // The final true passed to DefaultHttpDataSourceFactory allows redirects between http
            // and https. DefaultDataSourceFactory wraps that HTTP factory so non-network URIs such
            // as files, assets and content URIs can also be read.
            val mediaDataSourceFactory = DefaultDataSourceFactory(
                context,
                bandwidthMeter,
                mediaSourceFactory
            )

            //Construction de la mediaSource
            val exoUri = Uri.parse(mPlayerUrl)
            // A content type not handled by buildMediaSource throws IllegalStateException, which
            // propagates out of initializePlayer after the player is already built.
            val videoSource = buildMediaSource(exoUri, mediaDataSourceFactory)
            mExoPlayer!!.prepare(videoSource)
            mExoPlayer!!.playWhenReady = true

            // Restores a position kept by an earlier release; 0 and the initial -1 both start from
            // the beginning.
            if (mCurrentPosition > 0)
                mExoPlayer!!.seekTo(mCurrentPosition)

            // Added after prepare; these callbacks drive the progress bar, the retry path and the
            // state published to the manager.
            mExoPlayer!!.addListener(this)
            // Live streams lose their seeking controls, while every other source is set to repeat
            // all.
            if (this.mIsPlayerLive) {
                // Non-positive increments make the PlayerView controls leave out rewind and
                // fast-forward, and the three lookups below hide the seek bar, position and
                // duration.
                mExoPlayerView.setRewindIncrementMs(-1)
                mExoPlayerView.setFastForwardIncrementMs(-1)
                mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_progress).visibility = View.GONE
                mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_position).visibility = View.GONE
                mExoPlayerView.findViewById<View>(com.google.android.exoplayer2.ui.R.id.exo_duration).visibility = View.GONE
            } else
                mExoPlayer!!.repeatMode = Player.REPEAT_MODE_ALL

            //PiPButton
            if (!GBPiPVideoManager.isPiPAvailable)
                // Hidden when the manager reports PiP unavailable, so the button is offered only
                // where PiP can work.
                mPipButton.visibility = View.GONE
        }

        //Check si il joue une musique
        if (GBSoundPlayerManager.isPlayingSound())
            // Pauses the app's sound player so its audio does not play over the video.
            GBSoundPlayerManager.pause()
    }

    override fun onAttachedToWindow() {
        // Observes the activity found from the context. LifecycleRegistry replays events up to the
        // current state, so attaching while resumed calls onResume at once; that call does nothing
        // if no player has been built yet.
        super.onAttachedToWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.removeObserver(this)
        // Detaching also releases the player and saves its position, so a reattached view needs
        // initializePlayer again.
        releaseExoPlayer()
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
        // Android pauses the activity when it enters PiP, so skipping the pause here keeps the
        // video playing in the PiP window.
        if (!mIsInPictureInPictureMode) {
            mExoPlayer?.let {
                it.playWhenReady = false
            }
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        GBLog.i(TAG, "ExoPlayer - onPlaybackParametersChanged")
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        GBLog.i(TAG, "ExoPlayer - onPlayerError with error ${error.message}")

        mProgressBarView.visibility = View.GONE
        mErrorState = true
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        GBLog.i(TAG, "ExoPlayer - onPlayerStateChanged with state $playbackState")

        when (playbackState) {
            Player.STATE_BUFFERING -> {
                mProgressBarView.visibility = View.VISIBLE
            }

            Player.STATE_IDLE -> {
                // Rebuilds only when an error was flagged after the stream had reached READY. Both
                // flags are cleared first, so another rebuild needs another READY. Example: READY
                // sets the playable flag, and a network error then sets the error flag. On IDLE
                // the player is released with its position saved, and initializePlayer reloads the
                // same URL and seeks back to that position.
                if (mErrorState && mIsStreamPlayable) {
                    mIsStreamPlayable = false
                    mErrorState = false
                    releaseExoPlayer()
                    initializePlayer(mPlayerUrl, mIsPlayerLive)
                }
            }

            Player.STATE_READY -> {
                mProgressBarView.visibility = View.GONE
                mIsStreamPlayable = true
                mErrorState = false
                if (mIsInPictureInPictureMode)
                    mExoPlayerView.hideController()
                // Publishes playing or paused based on playWhenReady at the moment the state
                // becomes READY.
                GBPiPVideoManager.setVideoState(
                    if (playWhenReady)
                        GBPiPVideoManager.VideoState.VIDEO_PLAYING
                    else
                        GBPiPVideoManager.VideoState.VIDEO_PAUSE
                )
            }

            Player.STATE_ENDED -> {
                if (!mIsInPictureInPictureMode)
                    mExoPlayerView.showController()
                mProgressBarView.visibility = View.GONE
            }
        }
    }

    override fun onPositionDiscontinuity(reason: Int) {
        GBLog.i(TAG, "ExoPlayer - onPositionDiscontinuity with reason = $reason")
        // An automatic move to the next or a repeated item pauses playback and shows the controls
        // unless in PiP. With repeat-all set, that includes wrapping back to the start.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            if (!mIsInPictureInPictureMode)
                mExoPlayerView.showController()
            mProgressBarView.visibility = View.GONE
            mExoPlayer?.let {
                it.playWhenReady = false
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Resumes on every ON_RESUME, even if the user had paused. After ON_STOP the player is
        // null, so nothing happens until initializePlayer runs again.
        mExoPlayer?.let {
           it.playWhenReady = true
        }
    }

    override fun onSeekProcessed() {
        GBLog.i(TAG, "ExoPlayer - onSeekProcessed")
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Releases on ON_STOP and keeps the position; no later lifecycle event in this class
        // rebuilds the player.
        releaseExoPlayer()
    }

    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
        GBLog.i(TAG, "ExoPlayer - onTimelineChanged")
    }

    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        GBLog.i(TAG, "ExoPlayer - onTracksChanged")
    }
}
