package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Player bar of the SoundCloud detail screen (SoundCloudDetailActivity): one bar for all the
 * pages, with the same controls and tint as the podcast player.
 */
public class SoundCloudPlayer extends SoundPodcastPlayer {

    public SoundCloudPlayer(Context context) {
        super(context);
    }

    public SoundCloudPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
