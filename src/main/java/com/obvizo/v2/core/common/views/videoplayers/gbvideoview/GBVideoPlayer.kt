package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.util.AttributeSet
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
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager.VideoState
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoView.VideoControllerListener

/**
 * Hosts the video view and progress bar, and observes the activity lifecycle to save the position
 * on pause outside PiP mode.
 */
class GBVideoPlayer : RelativeLayout, OnErrorListener, OnInfoListener, OnPreparedListener, OnCompletionListener, VideoControllerListener, LifecycleObserver {
    private val TAG = GBVideoPlayer::class.java.simpleName
    private var mPlayerUrl: String? = null
    private lateinit var mVideoView: GBVideoView
    private lateinit var mMediaController: VideoController
    private lateinit var mProgressBarView: ProgressBar

    /**
     * Playback position saved when the activity pauses outside PiP mode.
     * -1 means that there is no position to restore.
     */
    private var mCurrentPosition = -1

    private var mIsInPictureInPictureMode = false
    /**
     * Set once a malformed stream has been reloaded, until the player is prepared again.
     */
    private var mMalformedRetried = false
    /**
     * Kept so the PiP observer is registered only once, even if initializePlayer is called again.
     */
    private var mPiPActionObserver: Observer<PiPAction>? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.gb_video_view, this)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.gb_video_view, this)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.gb_video_view, this)
        mVideoView = findViewById(R.id.video_view)
        mProgressBarView = findViewById(R.id.video_progress)
    }

    /**
     * Observes the PiP actions of the manager once, to play, pause and toggle the controllers.
     */
    private fun initPiPActionObserver() {
        // Without PiP support no observer is created, so PiP actions are ignored.
        if (GBPiPVideoManager.isPiPAvailable && mPiPActionObserver == null) {
            mPiPActionObserver = Observer {
                when (it) {
                    PiPAction.PAUSE_VIDEO_PIP -> {
                        mVideoView.pause()
                    }

                    PiPAction.PLAY_VIDEO_PIP -> {
                        mVideoView.start()
                    }

                    PiPAction.ENTER_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = true
                        showVideoControllers(false)
                    }

                    PiPAction.EXIT_VIDEO_PIP -> {
                        mIsInPictureInPictureMode = false
                        showVideoControllers(true)
                    }

                    else -> Unit
                }
            }
            // The context must be a LifecycleOwner or this cast throws. LiveData drops the
            // observer when that owner is destroyed.
            GBPiPVideoManager.piPActionLiveData.observe(context as LifecycleOwner, mPiPActionObserver as Observer<PiPAction>)
        }
    }

    /**
     * Get the PiP button of the media controller.
     */
    fun getPiPButton(): ImageButton = mMediaController.pipButton

    /**
     * Set up the listeners and the controller, then load the video URL.
     */
    fun initializePlayer(playerUrl: String) {
        // Done before the controller exists, but it only touches it through later actions.
        initPiPActionObserver()
        mPlayerUrl = playerUrl
        mVideoView.setOnErrorListener(this)
        mVideoView.setOnPreparedListener(this)
        mVideoView.setOnInfoListener(this)
        mVideoView.setOnCompletionListener(this)
        mVideoView.setVideoControllerListener(this)
        // getPiPButton and showVideoControllers read this lateinit property, so they throw if
        // called before initializePlayer.
        mMediaController = VideoController(mVideoView.context)
        // Anchoring first lets VideoController add the PiP button before the controller is
        // attached.
        mMediaController.setAnchorView(mVideoView)
        mVideoView.setMediaController(mMediaController)
        // For an invalid URL no video is set, so nothing prepares and onPrepared never runs.
        if (Utils.isStringValid(mPlayerUrl)) {
            mVideoView.setVideoURI(Uri.parse(mPlayerUrl))
        }
        mVideoView.requestFocus()
        // Pauses app audio so it does not play over the video.
        GBSoundPlayerManager.apply {
            if (isPlayingSound()) {
                pause()
            }
        }
    }

    /**
     * Assumes the hosting activity is a LifecycleOwner, otherwise the cast throws.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * When the video completes, set the state as ended.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        GBPiPVideoManager.setVideoState(VideoState.VIDEO_ENDED)
    }

    /**
     * Stop observing lifecycle when view is detached from the window.
     */
    override fun onDetachedFromWindow() {
        // Paired with the registration in onAttachedToWindow, so the observer is never left on the
        // lifecycle after detach.
        super.onDetachedFromWindow()
        (Utils.getActivityFromContext(context) as LifecycleOwner).lifecycle.removeObserver(this)
    }

    /**
     * Called to indicate an error. An unknown extra code finishes the hosting activity.
     *
     * @param mp    the player already used.
     * @param what  the type of error that has occurred.
     * @param extra an extra code, specific to the error.
     *
     * @return Whether the error has been handled or not.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        // The spinner is hidden again only in onPrepared.
        mProgressBarView.visibility = View.VISIBLE
        var whatError = "Unknown"
        when (what) {
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> whatError = "Server died"
        }
        var extraError = "Unknown"
        when (extra) {
            MediaPlayer.MEDIA_ERROR_IO -> extraError = "Error IO"

            MediaPlayer.MEDIA_ERROR_MALFORMED -> {
                // A malformed stream is retried once by reloading the same URL.
                if (mMalformedRetried.not()) {
                    mMalformedRetried = true
                    mVideoView.setVideoURI(Uri.parse(mPlayerUrl))
                    mVideoView.start()
                } else {
                    mProgressBarView.visibility = View.GONE
                }
                extraError = "Malformed"
            }

            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> extraError = "Timed out"
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> extraError = "Unsupported"
            else -> if (context is Activity) {
                (context as Activity).setResult(Activity.RESULT_OK, (context as Activity).intent)
                (context as Activity).finish()
            }
        }
        GBLog.e(TAG, "[Player error] $whatError [Extra] $extraError")
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true
    }

    /**
     * Called to indicate an info or a warning.
     *
     * @param mp    the player already used.
     * @param what  the type of info or warning.
     * @param extra an extra code, specific to the info. Typically implementation dependant.
     *
     * @return Whether the info has been handled or not.
     */
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        var infoMessage = "Unknown"
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> infoMessage = "Buffering end"
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> infoMessage = "Buffering start"
            MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING -> infoMessage = "Bad interleaving"
            MediaPlayer.MEDIA_INFO_METADATA_UPDATE -> infoMessage = "Metadata update"
            MediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> infoMessage = "Not seekable"
            MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING -> infoMessage = "Video track lagging"
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> infoMessage = "Video rendering start"
        }
        GBLog.i(TAG, "[Player info] $infoMessage")
        return true
    }

    /**
     * Called by GBVideoView.pause(), not by the activity lifecycle; see onPauseEvent for that.
     */
    override fun onPause() {
        GBPiPVideoManager.setVideoState(VideoState.VIDEO_PAUSE)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPauseEvent() {
        // In PiP mode the video keeps playing while the activity is paused. A null URL means
        // initializePlayer has not run.
        if (mIsInPictureInPictureMode.not() && mPlayerUrl != null) {
            // Restored by onPrepared when the player is prepared again.
            mCurrentPosition = mVideoView.currentPosition
            mVideoView.pause()
        }
    }

    override fun onPlay() {
        GBPiPVideoManager.setVideoState(VideoState.VIDEO_PLAYING)
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param mp the MediaPlayer already used.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mProgressBarView.visibility = View.GONE
        mMalformedRetried = false
        // Zero and -1 need no seek. For example, a saved 42000 ms seeks there and starts again
        // when the seek completes.
        if (mCurrentPosition > 0) {
            mp.setOnSeekCompleteListener {
                it.setOnSeekCompleteListener(null)
                mVideoView.start()
            }
            mVideoView.seekTo(mCurrentPosition)
        }
        // Starts at once as well, so playback does not wait for the seek.
        mVideoView.start()
        // Cleared so a later prepare starts from the beginning.
        mCurrentPosition = -1
    }

    /**
     * Show or hide video controllers including PiP button.
     *
     * @param shouldShow Whether the media controller should be attached to the video view or not.
     */
    fun showVideoControllers(shouldShow: Boolean) {
        if (shouldShow) {
            mVideoView.setMediaController(mMediaController)
        }else{
            // Detaching the controller keeps its controls and the PiP button out of the PiP
            // window.
            mVideoView.setMediaController(null)
        }
    }

}
