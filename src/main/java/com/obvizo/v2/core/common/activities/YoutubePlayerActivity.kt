/*
 * Shows a single YouTube video inside a YouTubePlayerView, cueing the video id passed in the
 * launch intent. Callers build that intent through the companion helpers, and onCreate reads both
 * extras and initialises the player, which answers through callbacks. An initialisation failure is
 * published with the id and URL on a LiveData held in the companion object, so any observing
 * screen can react after this activity finishes; onDestroy then resets that LiveData.
 */
package com.obvizo.v2.core.common.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

class YoutubePlayerActivity : YouTubeBaseActivity() {

	val TAG = YoutubePlayerActivity::class.java.simpleName

	data class YoutubeInitializationResponse(
		val errorReason : YouTubeInitializationResult?,
		private val videoId: String?,
		val videoUrl: String?,
	)

	private var videoId: String? = null
	private var videoUrl: String? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.youtube_player_activity)

		val extras = intent.extras
		// A missing extras bundle leaves both fields null, while a missing key yields the empty
		// default; the success callback treats null and empty alike and finishes.
		videoId = extras?.getString("EXTRA_YOUTUBE_VIDEO_ID", "")
		this.videoUrl = extras?.getString("EXTRA_YOUTUBE_VIDEO_URL", "")

		val youTubePlayerFragment = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
		youTubePlayerFragment.initialize(getString(R.string.maps_api_key), object : YouTubePlayer.OnInitializedListener {
			override fun onInitializationSuccess(
				provider: YouTubePlayer.Provider,
				youTubePlayer: YouTubePlayer?,
				wasRestored: Boolean
			) {
				if (videoId.isNullOrEmpty()) {
					GBLog.e(TAG, "Failed to init the youtube player : video id is empty")
					finish()
				} else {
					// cueVideo loads the video without starting playback, so the user starts it.
					youTubePlayer?.cueVideo(videoId)
				}
			}

			override fun onInitializationFailure(
				provider: YouTubePlayer.Provider,
				reason: YouTubeInitializationResult
			) {
				// Posted before finish() so observers get the reason while the activity is still
				// alive; the LiveData lives in the companion object and is shared by every
				// instance.
				errorReasonLiveData.value = YoutubeInitializationResponse(
					errorReason = reason,
					videoId = videoId,
					videoUrl = videoUrl,
				)
				GBLog.e(TAG, "Failed to init the youtube player")
				finish()
			}
		})
	}

	override fun onDestroy() {
		super.onDestroy()
		// Kept until now so that the launching screen, stopped behind this one, receives the
		// failure when it restarts; cleared so that an observer attaching later does not receive
		// this stale failure.
		errorReasonLiveData.value = null
	}

	companion object {
		val errorReasonLiveData = MutableLiveData<YoutubeInitializationResponse?>()

		fun startActivity(
			context: Context,
			videoId: String,
			videoUrl : String
		) = context.startActivity(getIntent(context, videoId, videoUrl))

		fun getIntent(
			context: Context,
			videoId: String,
			videoUrl : String
		): Intent = Intent(context, YoutubePlayerActivity::class.java)
			.apply {
				putExtra("EXTRA_YOUTUBE_VIDEO_ID", videoId)
				putExtra("EXTRA_YOUTUBE_VIDEO_URL", videoUrl)
			}
	}
}
