/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no Maven
 * registry serves and which needs the YouTube app on the device. Only the members the app calls
 * are here. This activity base is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Base for an activity that holds a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
