package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * VideoView that notifies a listener when playback starts or pauses.
 */
class GBVideoView : VideoView {
    private var mListener: VideoControllerListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Pauses playback. Call start() to resume.
     */
    override fun pause() {
        // The listener runs only after the state change, so every pause through this view reports
        // VIDEO_PAUSE.
        super.pause()
        mListener?.let {
            it.onPause()
        }
    }

    /**
     * Register the listener.
     */
    fun setVideoControllerListener(listener: VideoControllerListener?) {
        // Passing null stops the callbacks.
        mListener = listener
    }

    /**
     * Starts playback.
     */
    override fun start() {
        // Like pause, every start through this view reports VIDEO_PLAYING.
        super.start()
        mListener?.let {
            it.onPlay()
        }
    }

    /**
     * Callbacks for playback pause and start.
     */
    interface VideoControllerListener {
        fun onPause()
        fun onPlay()
    }
}
