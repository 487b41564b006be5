package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.view.View;

import com.obvizo.v2.R;

/**
 * Podcast detail screen for the Grenadine template: the actions sit in the Android-style toolbar
 * that slides down from the navbar overflow button, as in SoundPodcastDetailToolbarAndroidActivity.
 * Its pages (SoundPodcastDetailToolbarSlideGrenadineFragment) draw their own full-screen
 * background from the sound's cover, so the section background image of the activity is hidden.
 */
public class SoundPodcastDetailToolbarSlideGrenadineActivity extends SoundPodcastDetailToolbarAndroidActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.main_background).setVisibility(View.GONE);
	}
}
