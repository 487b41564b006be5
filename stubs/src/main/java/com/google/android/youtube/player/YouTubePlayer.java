/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no Maven
 * registry serves and which needs the YouTube app on the device. Only the members the app calls
 * are here.
 */
package com.google.android.youtube.player;

/**
 * A YouTube player handed out to OnInitializedListener.onInitializationSuccess. The stand-in view
 * never succeeds, so no player instance is ever created.
 */
public interface YouTubePlayer {

    /** Loads the video's thumbnail and metadata without starting playback. */
    void cueVideo(String videoId);

    /** Something that can initialise a player, such as YouTubePlayerView. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told once whether the player could be set up. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
