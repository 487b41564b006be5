package com.obvizo.v2.core.common.music;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The device's audio output for the sound tests: Robolectric's track reports every frame written
 * as played at once, so a player would run through a whole file in an instant. Here the frames
 * play at the track's sample rate on the test clock (SystemClock), while the track is started,
 * as a speaker does; never more than were written.
 */
@Implements(AudioTrack.class)
public class ShadowRealtimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;

    private long playedMillis;
    private long startedAt = -1;

    @Implementation
    protected void native_start() {
        if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        hold();
    }

    @Implementation
    protected void native_stop() {
        hold();
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        playedMillis = 0;
        if (startedAt >= 0) startedAt = SystemClock.uptimeMillis();
    }

    private void hold() {
        if (startedAt >= 0) {
            playedMillis += SystemClock.uptimeMillis() - startedAt;
            startedAt = -1;
        }
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long millis = playedMillis + (startedAt < 0 ? 0 : SystemClock.uptimeMillis() - startedAt);
        long played = millis * track.getSampleRate() / 1000;
        return (int) Math.min(super.getPlaybackHeadPosition(), played);
    }
}
