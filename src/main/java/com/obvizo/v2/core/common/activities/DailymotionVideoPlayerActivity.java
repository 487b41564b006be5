/*
 * Full-screen player that reads a video URL from the "VIDEO_URL" extra, takes the last segment of
 * its path as the video id and passes it to DailymotionVideoView with the flag true. An invalid
 * URL shows an error toast and closes the screen. Pause and resume are forwarded to the view, and
 * start and stop update the shared counter and stats tracking.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.DailymotionVideoView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

public class DailymotionVideoPlayerActivity extends Activity {

	private DailymotionVideoView mVideoView;

	/**
	 * Launch helper; the entry animation pairs with the exit animation set in finish().
	 */
	public static void startActivity(Activity activity, String videoUrl) {
		Intent intent = new Intent(activity, DailymotionVideoPlayerActivity.class);
		intent.putExtra("VIDEO_URL", videoUrl);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailymotion_video_player);

		Bundle extras = getIntent().getExtras();
		// startActivity always puts this extra, so extras is present when launched through it.
		String url = extras.getString("VIDEO_URL");

		if (!Utils.isStringValid(url)) {
			Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// The video id is the last segment of the url path
			Uri uri = Uri.parse(url);
			String[] splitPath = uri.getPath().split("/");
			String videoId = splitPath[splitPath.length - 1];

			mVideoView = (DailymotionVideoView) findViewById(R.id.dailymotion_videoview);
			mVideoView.setVideoId(videoId, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded so playback pauses together with the activity.
		mVideoView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsManager.getInstance().trackPageView("PlayerVideo");

		StatsManager.getInstance().trackEvent(
				"video_player_view",
				"Did Appear", "/");

		FacebookManager.getInstance().activateInstallTracker(this);
		mVideoView.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shares the app-wide counter with other activities; onStop stops global tracking when it
		// drops to zero.
		GBApplication.incrementCounter();

		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();

		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();

		// Check if state is background or foreground
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}
}
