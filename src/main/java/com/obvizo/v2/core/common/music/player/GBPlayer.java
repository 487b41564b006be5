/*
 * Defines the contract shared by the player implementations. Lifecycle methods are abstract, while
 * the base class holds the context, the section id, a metadata list and the listener fields that
 * subclasses call back through. The constructor decides once, from the section's configured
 * service in Settings, whether the section is live. Subclasses read mIsLivePlusSection to switch
 * metadata handling on. Errors and metadata leave the player as broadcast intents tagged with the
 * section id, and metadata is also handed to the metadata listener.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;

abstract public class GBPlayer {

    protected Context mContext;
    protected boolean mIsLivePlusSection;
    protected String mSectionId;
    protected MetadataList mData;
    /**
     * Backs isPlaying() only for subclasses that update it; ExoPlayerImpl overrides isPlaying and
     * never sets this field.
     */
    protected boolean mIsPlaying;

    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnInfoListener mOnInfoListener;
    protected OnErrorListener mOnErrorListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnMetadataAvailableListener mOnMetadatAvailableListener;

    GBPlayer(Context context, String sectionId) {
        mContext = context;
        mSectionId = sectionId;
        mIsLivePlusSection = wasCreatedFromALivePlusSection();
        // Created with argument 5 and shared with subclasses, which append entries from their
        // metadata callbacks.
        mData = new MetadataList(5);
    }

    abstract void setVolume(float left, float right);

    abstract void prepare(String url) throws IOException;

    abstract void release();

    abstract void reset();

    abstract void stop();

    abstract void play();

    abstract void pause();

    abstract void seekTo(int location);

    abstract long getCurrentPosition();

    abstract long getDuration();

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Broadcasts the message, the fatal flag and the section id under the error action string,
     * which receivers filter on.
     */
    protected void sendErrorBroadCast(String errorMsg, boolean isFatalError) {
        final Intent intent = new Intent();
        intent.setAction("com.obvizo.v2.core.common.music.player.ERROR_ACTION");
        intent.putExtra("error", errorMsg);
        intent.putExtra("isFatal", isFatalError);
        intent.putExtra("sectionId", mSectionId);
        mContext.sendBroadcast(intent);
    }

    private IceCastMetadata getLatestMetadataItem() {
        return mData.getLatest();
    }

    public void sendMetadataBroadCast() {

        // Nothing is sent while the list is empty. Entries go out as extras keyed by index, with
        // "size" giving the count; with three entries the keys are "0", "1" and "2". The metadata
        // listener then receives the latest entry.
        if (mData.size() > 0) {
            Intent intent = new Intent();
            intent.setAction("com.obvizo.v2.core.common.music.player.METADATA_ACTION");
            intent.putExtra("size", mData.size());

            for (int i = 0; i < mData.size(); i++) {
                intent.putExtra(String.valueOf(i), mData.get(i));
            }

            intent.putExtra("sectionId", mSectionId);
            mContext.sendBroadcast(intent);
            mOnMetadatAvailableListener.onMetadataAvailable(getLatestMetadataItem());
        }
    }

    private boolean wasCreatedFromALivePlusSection() {
        // A section counts as live only when its configured service equals LIVEPLUS. This runs
        // from the constructor, so mSectionId must be assigned before it is called.
        return Settings.getGbsettingsSectionsService(mSectionId) == SettingsConstants.Service.LIVEPLUS;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnMetadataAvailableListener(OnMetadataAvailableListener listener) {
        mOnMetadatAvailableListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    /**
     * Receives (type, code) pairs. MediaPlayerImpl derives them from MediaPlayer errors, and
     * ExoPlayerImpl passes (1, 4) in both places it reports an error.
     */
    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnMetadataAvailableListener {
        void onMetadataAvailable(IceCastMetadata metadata);
    }
}
