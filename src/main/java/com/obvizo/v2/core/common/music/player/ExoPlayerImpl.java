/*
 * Adapts an ExoPlayer instance to the GBPlayer contract. prepare builds a data source factory and
 * a media source for the URL, then starts loading with play-when-ready set. The player's event
 * callbacks are turned into calls on the base class listeners. The mState field records the last
 * command issued (preparing, seeking, playing and so on), so onPlayerStateChanged can tell which
 * listener a READY or ENDED event belongs to. For sections the base class flags as live, the data
 * source carries a metadata listener. Each stream metadata change runs an ItunesQueryTask, whose
 * result is appended to the shared metadata list and broadcast.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.net.Uri;

import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.IceCastHttpDataSourceFactory;
import com.obvizo.v2.core.common.music.utils.ItunesQueryTask;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Implements Player.EventListener itself and registers in the constructor, so every playback event
 * for this player arrives on this object.
 */
public class ExoPlayerImpl extends GBPlayer implements Player.EventListener {

    private static final String TAG = "ExoPlayerImpl";

    // internal player states held in mState
    private static final int STATE_PREPARING = 0;
    private static final int STATE_SEEKING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_RELEASED = 6;
    private static final int STATE_ERROR = 7;

    private SimpleExoPlayer mExoplayer;

    /**
     * Holds the last state set by this class, not ExoPlayer's own playback state. Before prepare
     * is called it is 0, which equals STATE_PREPARING.
     */
    private int mState;

    /**
     * The super call receives the application context, while the player builder receives the
     * context as passed. The player gets an adaptive track selector and a bandwidth meter.
     */
    ExoPlayerImpl(Context context, String sectionId) {
        super(context.getApplicationContext(), sectionId);

        // Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The served ExoPlayer takes the bandwidth meter on the player builder, not here.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        mExoplayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter).build();

        // This registration routes ExoPlayer events into onPlayerStateChanged and onPlayerError.
        // Without it, no prepared, completion or seek listener would fire, and player errors would
        // not reach the error listener.
        mExoplayer.addListener(this);
    }

    /**
     * Util.inferContentType picks the source type from the URI path. For example, a path ending in
     * .m3u8 yields TYPE_HLS and one ending in .mpd yields TYPE_DASH. Anything not recognised as an
     * adaptive format becomes TYPE_OTHER and is played progressively, which covers plain MP3
     * streams.
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {

        @C.ContentType int type = Util.inferContentType(uri, null);
        switch (type) {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
            // Reached only if inferContentType returns a value outside the four handled cases;
            // prepare catches this exception and turns it into an error callback.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Reads the internal command state rather than the base class's mIsPlaying. prepare leaves
        // mState at STATE_PREPARING even though it sets play-when-ready, so this returns false
        // until play() is called.
        return mState == STATE_PLAYING;
    }

    @Override
    void setVolume(float leftVolume, float rightVolume) {
        // Only leftVolume is applied, as the single overall volume; rightVolume has no effect.
        mExoplayer.setVolume(leftVolume);
    }

    @Override
    void prepare(String url) {

        // Set first so that the READY event following prepare is routed to the prepared listener.
        mState = STATE_PREPARING;

        DataSource.Factory dataSourceFactory;
        Uri mp3Uri = Uri.parse(url);

        // Live sections read the stream through the IceCast factory so that in-stream metadata
        // changes are observed. Other sections use a default factory with a fresh bandwidth meter.
        if (mIsLivePlusSection) {
            dataSourceFactory = new IceCastHttpDataSourceFactory.Builder(Utils.getUserAgent(mContext)).setIcyMetadataChangeListener(new IMetadataListener() {
                @Override
                public void onError(String msg, boolean isFatalError) {
                    sendErrorBroadCast(msg, isFatalError);
                }

                @Override
                public void onIceCastMetadata(final MetadataList result) {

                    GBLog.i(TAG, "Metadata");

                    // Each metadata change starts a new ItunesQueryTask on the latest entry. Its
                    // listener is attached right after execute() returns.
                    final ItunesQueryTask itunesQueryTaskTask = (ItunesQueryTask) new ItunesQueryTask(result.getLatest())
                            .execute();

                    itunesQueryTaskTask.setMetadataListener(new IMetadataListener() {

                        @Override
                        public void onError(String msg, boolean isFatalError) {
                            sendErrorBroadCast(msg, isFatalError);
                        }

                        @Override
                        public void onIceCastMetadata(MetadataList data) {

                            // The first entry of the task's result is appended to the shared list
                            // from the base constructor, and the whole list is then broadcast.
                            mData.add(data.getFirst());
                            sendMetadataBroadCast();
                        }
                    });
                }
            }).setLastMetadataInstance(mData.getLatest()).build();
        } else {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            dataSourceFactory = new DefaultDataSourceFactory(mContext,
                    Utils.getUserAgent(mContext), bandwidthMeter);
        }

        // If building the source throws, prepare reports error (1, 4) and returns without
        // preparing the player, leaving mState at STATE_PREPARING.
        MediaSource mediaSource = null;
        try {
            mediaSource = buildMediaSource(mp3Uri, dataSourceFactory);
        } catch (Exception e) {
            // unsupported content type: report it to the error listener
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(1, 4);
            }
            return;
        }
        mExoplayer.prepare(mediaSource);
        // Playback starts as soon as the player becomes ready, without waiting for play().
        mExoplayer.setPlayWhenReady(true);
        GBLog.i(TAG, "Prepare");
    }

    @Override
    void release() {
        mState = STATE_RELEASED;
        mExoplayer.release();
    }

    @Override
    void reset() {
        // Rewinds to 0 before stopping. mState becomes STATE_RELEASED, so no READY or ENDED event
        // matches a branch in onPlayerStateChanged until another command changes it.
        mState = STATE_RELEASED;
        mExoplayer.seekTo(0);
        mExoplayer.stop();
    }

    @Override
    void stop() {
        mState = STATE_STOPPED;
        mExoplayer.stop();
    }

    @Override
    void play() {
        mState = STATE_PLAYING;
        mExoplayer.setPlayWhenReady(true);
    }

    @Override
    void pause() {
        mState = STATE_PAUSED;
        mExoplayer.setPlayWhenReady(false);
    }

    @Override
    void seekTo(int location) {
        // STATE_SEEKING makes the next READY event fire the seek-complete listener. That event
        // then sets mState to STATE_PREPARED rather than back to STATE_PLAYING.
        mState = STATE_SEEKING;
        mExoplayer.seekTo(location);
    }

    @Override
    long getCurrentPosition() {
        return mExoplayer.getCurrentPosition();
    }

    @Override
    long getDuration() {
        // ExoPlayer returns C.TIME_UNSET here while the duration is unknown, as for a live stream.
        return mExoplayer.getDuration();
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        GBLog.i(TAG, "onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        GBLog.i(TAG, "onTracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        GBLog.i(TAG, "onLoadingChanged");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        GBLog.i(TAG, "onPlayerStateChanged");

        // Completion fires only when playback ends while mState is STATE_PLAYING and
        // play-when-ready is still set. For example, ENDED arriving after pause() set STATE_PAUSED
        // is ignored. mState changes here only when a listener is set.
        if (playbackState == Player.STATE_ENDED && mState == STATE_PLAYING && playWhenReady) {
            if (mOnCompletionListener != null) {
                mState = STATE_STOPPED;
                mOnCompletionListener.onCompletion();
            }
            return;
        }

        // The first READY after prepare moves mState to STATE_PREPARED, so later READY events,
        // such as recoveries from buffering, no longer match this branch.
        if (playbackState == Player.STATE_READY && mState == STATE_PREPARING) {
            if (mOnPreparedListener != null) {
                mState = STATE_PREPARED;
                mOnPreparedListener.onPrepared();
            }
            return;
        }

        if (playbackState == Player.STATE_READY && mState == STATE_SEEKING) {
            if (mOnSeekCompleteListener != null) {
                mState = STATE_PREPARED;
                mOnSeekCompleteListener.onSeekComplete();
            }
            return;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        GBLog.i(TAG, "onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        GBLog.i(TAG, "onShuffleModeEnabledChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        GBLog.i(TAG, "onPlayerError");
        // Any playback error sets STATE_ERROR and reports the fixed pair (1, 4). MediaPlayerImpl
        // sends the same pair for an error that is not server-died and has an unmapped extra code.
        mState = STATE_ERROR;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(1, 4);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        GBLog.i(TAG, "onPositionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        GBLog.i(TAG, "onPlaybackParametersChanged");
    }

    @Override
    public void onSeekProcessed() {
        GBLog.i(TAG, "onSeekProcessed");
    }
}
