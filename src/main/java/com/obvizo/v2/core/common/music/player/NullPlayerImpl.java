/*
 * A player whose commands all do nothing, and whose position and duration are reported as -1. It
 * passes a null context and a null section id to the base constructor, which still looks up the
 * null section in Settings and creates the metadata list.
 */
package com.obvizo.v2.core.common.music.player;

public class NullPlayerImpl extends GBPlayer {

    public NullPlayerImpl() {
        super(null, null);
        this.mIsPlaying = false;
    }

    @Override
    void setVolume(float left, float right) {
    }

    @Override
    void prepare(String url) {
    }

    @Override
    void release() {
    }

    @Override
    void reset() {
    }

    @Override
    void stop() {
    }

    @Override
    void play() {
    }

    @Override
    void pause() {
    }

    @Override
    void seekTo(int msec) {
    }

    @Override
    long getCurrentPosition() {
        return -1;
    }

    @Override
    long getDuration() {
        return -1;
    }
}
