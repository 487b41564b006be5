/*
 * Adapts android.media.MediaPlayer to the GBPlayer contract. It registers itself for five
 * MediaPlayer callbacks and forwards each to the matching base listener. prepare sets the data
 * source and prepares asynchronously. For a live section, prepare also builds a self-reposting
 * runnable that runs a MetadataTask on the stream URL, and polling starts in onPrepared. The same
 * object is the IMetadataListener for those tasks: results are appended to the shared metadata
 * list and broadcast, and task errors become error broadcasts.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.obvizo.v2.core.common.music.utils.IMetadataListener;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.music.utils.MetadataTask;

import java.io.IOException;

public class MediaPlayerImpl extends GBPlayer implements MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, IMetadataListener {

    private MediaPlayer mMediaPlayer;
    /**
     * Created only in prepare for live sections and null otherwise, which is why release and reset
     * check it before removing callbacks.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    MediaPlayerImpl(Context context, String sectionId) {
        super(context.getApplicationContext(), sectionId);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    void setVolume(float left, float right) {
        mMediaPlayer.setVolume(left, right);
    }


    @Override
    void prepare(final String url) throws IOException {
        // setDataSource passes an IOException up to the caller. MediaPlayer accepts a data source
        // only in its idle state, so after a previous stream reset() must come first.
        mMediaPlayer.setDataSource(url);
        mMediaPlayer.prepareAsync();

        // live sections poll the stream metadata every 15 seconds
        if (mIsLivePlusSection) {
            // new Handler() binds to the calling thread's Looper, so prepare must run on a thread
            // that has one, and the metadata polling is scheduled on that thread.
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable reposts itself. Polling starts in onPrepared and is removed
                    // by stop(), reset() or release().
                    new MetadataTask(MediaPlayerImpl.this, mData.getLatest()).execute(url);
                    mHandler.postDelayed(this, 15000);
                }
            };
        }
    }

    @Override
    void release() {
        mIsPlaying = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mMediaPlayer.release();
    }

    @Override
    void reset() {
        mIsPlaying = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mMediaPlayer.reset();
    }

    @Override
    void stop() {
        mIsPlaying = false;
        mMediaPlayer.stop();
        if (mIsLivePlusSection) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    void play() {
        mIsPlaying = true;
        mMediaPlayer.start();
    }

    @Override
    void pause() {
        mIsPlaying = false;
        mMediaPlayer.pause();
    }

    @Override
    void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    @Override
    long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns true, meaning the info was handled, only when a listener took it.
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(what, extra);
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }

        // Polling begins only once preparation completes: the first run is immediate, and later
        // runs follow every 15 seconds.
        if (mIsLivePlusSection) {
            mHandler.post(mRunnable);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mOnErrorListener != null) {
            // MediaPlayer codes are mapped to the player's own error codes
            int errorType = 1;
            // Example: what equal to SERVER_DIED with extra equal to MEDIA_ERROR_TIMED_OUT gives
            // (0, 3), while any other what with an unlisted extra such as 0 gives (1, 4).
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                errorType = 0;
            }

            int errorCode = 4;
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorCode = 0;
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorCode = 1;
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorCode = 2;
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorCode = 3;
            }

            mOnErrorListener.onError(errorType, errorCode);
            // Returning true stops MediaPlayer from also calling onCompletion; with no listener
            // set, false lets that completion call happen.
            return true;
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
    }



    /**
     * IMetadataListener callback for the polling tasks: their errors go out as a broadcast, not
     * through the error listener.
     */
    @Override
    public void onError(String msg, boolean fatalError) {
        sendErrorBroadCast(msg, fatalError);
    }

    @Override
    public void onIceCastMetadata(MetadataList result) {
        mData.add(result.getFirst());
        sendMetadataBroadCast();
    }
}
