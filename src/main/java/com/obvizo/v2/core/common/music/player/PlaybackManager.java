/*
 * Drives a single audio player for a music service. It turns play, pause, stop, skip and seek
 * requests into player calls, and it picks a player implementation for each section. For non-live
 * sections, setPlaylist must build the metadata playlist and queue before play, or the stream URL
 * lookup fails and play reports an error; live sections take their URL from settings and rebuild
 * metadata from stream updates. The PlaybackStateCompat state and a three-level audio focus state
 * are reconciled in configMediaPlayerState, which pauses, ducks or starts the player. Player
 * events come back through the listener methods and go to the one Callback the service sets; the
 * wifi lock and the noisy-audio receiver are held during playback and released on pause or stop.
 */
package com.obvizo.v2.core.common.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MediaMetadataHelper;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaybackManager implements  GBPlayer.OnErrorListener,
                                         GBPlayer.OnInfoListener,
                                         GBPlayer.OnPreparedListener,
                                         GBPlayer.OnCompletionListener,
                                         GBPlayer.OnSeekCompleteListener,
                                         GBPlayer.OnMetadataAvailableListener,
                                         AudioManager.OnAudioFocusChangeListener
{
    private static final String TAG = "PlaybackManager";

    // Internal audio focus states
    private static final int AUDIO_NO_FOCUS_NO_DUCK  = 0;
    /**
     * Ducking focus means playback may continue at reduced volume, which configMediaPlayerState
     * sets to 0.2 on both channels.
     */
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED           = 2;

    /**
     * Metadata for a live-stream section, created when a player is created for it and rebuilt on
     * each stream metadata update; set to null when a non-live player is created.
     */
    private MediaMetadataCompat    mLiveMediaMetadata;
    private boolean                mIsBookmark;            // Does user using bookmark feature
    /**
     * Starts as NullPlayerImpl and goes back to one after a full release, so calls on mPlayer need
     * no null check before configurePlayer installs a real player.
     */
    private GBPlayer mPlayer = new NullPlayerImpl();
    /**
     * The extras of the most recent play call; resetPlayerValues clears them.
     */
    private Bundle                 mExtras;

    private Callback mCallback;
    private final MusicService mService;
    private final QueueManager mQueueManager;
    private       AudioManager mAudioManager;
    private WifiManager.WifiLock mWifiLock;

    private String                      mCurrentMediaId;
    /**
     * Built by createPlaylist and handed to the queue manager as its queue, so the queue's current
     * index also indexes this list.
     */
    private List<MediaMetadataCompat>   mPlaylist;
    private boolean                     mIsPlaylistLoop  = true;
    /**
     * "-1" marks no section or playlist and is restored by resetPlayerValues; a non-null playlist
     * id that differs from mPlaylistId makes the next play create a new player.
     */
    private String                      mSectionId       = "-1";
    private String                      mPlaylistId      = "-1";

    private int mState        = PlaybackStateCompat.STATE_NONE;
    private int mAudioFocus   = AUDIO_NO_FOCUS_NO_DUCK;

    /**
     * Set by play and by a full focus loss while playing; configMediaPlayerState starts the player
     * once focus allows and then clears it, and isPlaying reports true while it is set.
     */
    private boolean mPlayOnFocusGain;
    /**
     * Guards registration so the receiver is registered at most once and only unregistered while
     * registered.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;
    private final IntentFilter mAudioNoisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // On an audio-becoming-noisy broadcast, pauses through a command intent to the service
            // rather than directly, and only while isPlaying is true.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {

                if (isPlaying()){
                    Intent sIntent = new Intent(context, MusicService.class);
                    sIntent.setAction("ACTION_CMD");
                    sIntent.putExtra("CMD_NAME", "CMD_PAUSE");
                    // On API 26 and later the service is started with startForegroundService.
                    if (Utils.hasOreo_API26()) {
                        context.startForegroundService(sIntent);
                    } else {
                        context.startService(sIntent);
                    }
                }
            }
        }
    };

    public interface Callback {

        /** On current music completed. **/
        void onCompletion();

        /** on Play, pause, stop and block. **/
        void onPlaybackStatusChanged();

        /** on Error. **/
        void onError(String error);

        /** on music starting to play. **/
        void onPlaybackStart();

        /** on metadata changed. **/
        void onUpdateMetadata(MediaMetadataCompat metadata, boolean isFromPlaylist);

        /** on the content of queue changed. **/
        void onQueueUpdated();
    }

    /**
     * The wifi lock is created here but only acquired once play has handed a source to the player.
     */
    public PlaybackManager(MusicService service, QueueManager metadataManager) {
        mService = service;
        mQueueManager = metadataManager;

        mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        mWifiLock = ((WifiManager) service.getSystemService(Context.WIFI_SERVICE))
            .createWifiLock(WifiManager.WIFI_MODE_FULL, MusicService.TAG);
    }

    // ************************** Initialization **************************
    private void configurePlayer(){

        // The implementation is chosen from the settings of mSectionId, so callers must update
        // mSectionId before calling this.
        if (Settings.getGbsettingsSectionsEnableexoplayer(mSectionId)){
            mPlayer = new ExoPlayerImpl(GBApplication.getAppContext(), mSectionId);
        } else{
            mPlayer = new MediaPlayerImpl(GBApplication.getAppContext(), mSectionId);
        }

        // Every new player reports back to this object, which forwards the events to mCallback.
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnMetadataAvailableListener(this);
    }

    // ************************** Audio Manager & Intent **************************
    private void configMediaPlayerState() {

        // Without focus and without ducking, a playing player is paused; pause is called with
        // false because the status callback at the end of this method already notifies.
        if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {

            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                pause(true);
            }

        } else {
            if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                //If we don't have audio focus but this focus allows to duck, set volume low
                mPlayer.setVolume(0.2f, 0.2f);
            } else {
                //With full audio focus, set volume at full volume
                mPlayer.setVolume(1.0f, 1.0f);
            }

            // This pending-start branch only runs with some focus held; for example, after play is
            // called and onPrepared arrives with full focus, the player starts at volume 1.0 and
            // the state becomes PLAYING.
            if (mPlayOnFocusGain) {

                if (!mPlayer.isPlaying()){
                    mPlayer.play();
                    mState = PlaybackStateCompat.STATE_PLAYING;
                }
                mPlayOnFocusGain = false;
            }
        }

        // Listeners are notified on every path, even when nothing changed.
        if (mCallback != null){
            mCallback.onPlaybackStatusChanged();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Focus events map to three levels: GAIN gives full focus, LOSS_TRANSIENT_CAN_DUCK gives
        // ducked playback, and LOSS or LOSS_TRANSIENT gives no focus.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            mAudioFocus = AUDIO_FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

            mAudioFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ?
                    AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;

            //If we were playing when we lost focus, we need to resume playing.
            if (mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
                // This is set for permanent and transient loss alike, so a later AUDIOFOCUS_GAIN
                // restarts playback through configMediaPlayerState.
                mPlayOnFocusGain = true;
            }
        }
        // Applies the new focus level at once: it pauses, ducks, restores volume or resumes.
        configMediaPlayerState();
    }

    private void requestAudioFocus() {

        // When the request is not granted, mAudioFocus stays as it was; with no focus, onPrepared
        // then neither plays nor pauses, and mPlayOnFocusGain stays set until focus arrives.
        if (mAudioFocus != AUDIO_FOCUSED) {
            int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_FOCUSED;
            }
        }
    }

    private void giveUpAudioFocus() {

        // Focus is abandoned only when fully held, and the level drops only if the system grants
        // the abandon.
        if (mAudioFocus == AUDIO_FOCUSED) {
            int result = mAudioManager.abandonAudioFocus(this);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
            }
        }
    }

    private void registerAudioNoisyReceiver() {

        if (!mAudioNoisyReceiverRegistered) {
            mService.registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        try {
            // Unregister failures are logged and swallowed so that pause and stop always complete.
            if (mAudioNoisyReceiverRegistered) {
                mService.unregisterReceiver(mAudioNoisyReceiver);
                mAudioNoisyReceiverRegistered = false;
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }


    // ************************** Player actions **************************
    public void play(String mediaId, Bundle extras) {

        // The pending-start flag is set first so that either the resume path below or onPrepared
        // starts the player once focus is available.
        mPlayOnFocusGain = true;
        requestAudioFocus();
        registerAudioNoisyReceiver();

        // A change only counts when the queue has a current item; with no current item, a paused
        // player resumes whatever id is passed.
        boolean mediaChanged = (mQueueManager.getCurrentMusic() != null && !TextUtils.equals(mediaId, mCurrentMediaId));

        if (mediaChanged) {
            mCurrentMediaId = mediaId;
        }

        mExtras = extras;

        // Paused on the same media: the same player resumes through configMediaPlayerState, and
        // for live streams the metadata is refreshed from the new extras first.
        if (mState == PlaybackStateCompat.STATE_PAUSED && !mediaChanged){
            // If we're paused, just continue playback.

            if (isLiveStream()){
                updateLiveMetadata(extras);

                if (mCallback != null){
                    mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
                }
            }

            configMediaPlayerState();

        } else {

            // Any other case loads a new source: the state goes to STOPPED, then BUFFERING once
            // the player is set up.
            mState = PlaybackStateCompat.STATE_STOPPED;
            // With false, this only releases the wifi lock; the player is reset or recreated in
            // createPlayerAndPlaylistIfNeeded.
            releaseResources(false); // release everything except MediaPlayer
            try {
                String sectionId = null;
                String playlistId = null;

                // Null extras, as the skip methods pass, give null ids, which keep the current
                // section and playlist.
                if (extras != null){
                    sectionId = extras.getString("BUNDLE_SECTION_ID");
                    playlistId = extras.getString("BUNDLE_PLAYLIST_ID");
                }

                // Create player, playlist again if needed
                createPlayerAndPlaylistIfNeeded(mediaId, sectionId, playlistId, extras);
                mState = PlaybackStateCompat.STATE_BUFFERING;
                String source;

                // Live sections take their URL from settings by media id; other sections look it
                // up in the playlist, which gives null if setPlaylist has not loaded this id.
                if (isLiveStream()) {
                    source = Settings.getGbsettingsSectionsStreamurlandroid(mediaId);
                } else {
                    source = getMusicUrl(mediaId);
                }
                // With no source, the error title goes to the callback and the method returns
                // before the wifi lock is taken.
                if (source == null){
                    if (mCallback  != null) {
                        mCallback.onError(Languages.getErrorTitle());
                    }

                    return;
                }

                // Playback does not start here; onPrepared later runs configMediaPlayerState,
                // which plays because mPlayOnFocusGain is set.
                mPlayer.prepare(source); // onPrepared call when player prepared
                // Acquire a wifi lock
                mWifiLock.acquire();

                mCurrentMediaId = mediaId;
                if (mCallback != null) {
                    if (isLiveStream()){
                        mCallback.onUpdateMetadata(mLiveMediaMetadata, false);

                    } else if (mPlaylist != null && mPlaylist.size() > 0) {
                        // The metadata is taken from the playlist at the queue manager's current
                        // index, which createPlayerAndPlaylistIfNeeded has just set to this media
                        // id.
                        mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), false);
                    }
                    mCallback.onPlaybackStatusChanged();
                }

            } catch (IOException ex) {
                if (mCallback != null) {
                    mCallback.onError(ex.getMessage());
                }
            }
        }
    }

    /**
     * callbackNotify is false when configMediaPlayerState pauses, since that method notifies
     * listeners itself.
     */
    public void pause(boolean callbackNotify) {

        if (mState == PlaybackStateCompat.STATE_PLAYING) {
            // Pause media player
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }

            // While paused, retain the MediaPlayer but give up audio focus
            releaseResources(false);
            // Paused playback keeps the player and its position but drops the wifi lock and audio
            // focus.
            giveUpAudioFocus();
        }

        // The state becomes PAUSED even when it was not PLAYING, for example while buffering.
        mState = PlaybackStateCompat.STATE_PAUSED;

        if (mCallback != null && callbackNotify) {
            mCallback.onPlaybackStatusChanged();
        }
        unregisterAudioNoisyReceiver();
    }

    /**
     * The flag has two effects: true stops the player and keeps its instance, while false skips
     * stop and fully releases the player, resetting the state to NONE and clearing the section and
     * playlist ids.
     */
    public void stop(boolean notifyListeners) {

        mState = PlaybackStateCompat.STATE_STOPPED;

        if (notifyListeners){
            mPlayer.stop();
        }

        // Notify changes
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }

        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        releaseResources(!notifyListeners);
    }

    public void skipToNext(){

        // skipQueuePosition returns false when the move is not possible, and then nothing happens;
        // otherwise play gets null extras, so the current section and playlist stay in use.
        if (mQueueManager.skipQueuePosition(1)) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

            // A local CMD_NEXT broadcast carries the new current media id for in-process
            // receivers.
            LocalBroadcastManager.getInstance(mService).sendBroadcast(new Intent("ACTION_CMD")
                    .putExtra("CMD_NAME", "CMD_NEXT")
                    .putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId()));

            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    public void skipToPrevious() {

        // Same flow as skipToNext, moving one item back and broadcasting CMD_PREV.
        if (mQueueManager.skipQueuePosition(-1)) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

            LocalBroadcastManager.getInstance(mService).sendBroadcast(new Intent("ACTION_CMD")
                    .putExtra("CMD_NAME", "CMD_PREV")
                    .putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId()));

            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    public void seekTo(int position) {

        // Seeking happed while playing
        if (mPlayer.isPlaying()) {
            // A seek during playback moves the state to BUFFERING so that onSeekComplete resumes
            // the player; a seek while paused leaves the state alone, and the player stays paused.
            mState = PlaybackStateCompat.STATE_BUFFERING;
        }
        mPlayer.seekTo(position);
        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    public void reset(){
        mPlayer.reset();
    }

    public void releaseResources(boolean releaseMediaPlayer) {


        // A full release destroys the player, installs a NullPlayerImpl, sets the state to NONE
        // and forgets the section, playlist, media id and extras, so the next play must create a
        // player again.
        if (releaseMediaPlayer){
            mPlayer.reset();
            mPlayer.release();
            mPlayer = new NullPlayerImpl();
            mState = PlaybackStateCompat.STATE_NONE;
            resetPlayerValues();
        }

        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    // ************************** Player callback **************************
    @Override
    public void onMetadataAvailable(IceCastMetadata item) {

        // Stream metadata is repacked under the same keys updateLiveMetadata reads, so stream
        // updates and play extras share one path.
        Bundle extras = new Bundle();
        extras.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle());
        extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.getArtist());
        extras.putString("__LARGE_THUMBNAIL__", item.getCoverartUrl());
        updateLiveMetadata(extras);
    }

    @Override
    public void onPrepared() {

        // This starts the player when focus is held and a start is pending, then reports live or
        // playlist metadata; only playlist metadata is flagged as coming from the playlist.
        configMediaPlayerState();

        if (mCallback != null) {
            if (isLiveStream()){
                mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
            } else{
                mCallback.onUpdateMetadata(mPlaylist.get(mQueueManager.getCurrentIndex()), true);
            }

            mCallback.onPlaybackStart();
        }
    }

    @Override
    public void onCompletion() {

        // The autoplay option is read from the shared player state LiveData each time a track
        // ends.
        if (GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getOptions().getAutoplay()){

            // We have more songs, go to the next one:
            if (mQueueManager.skipQueuePosition(1)) {
                play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

                LocalBroadcastManager.getInstance(mService).sendBroadcast(new Intent("ACTION_CMD")
                    .putExtra("CMD_NAME", "CMD_NEXT")
                    .putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId()));

            } else {
                // stop(true) stops the player but keeps its instance; null metadata then clears
                // what listeners show.
                stop(true);

                if (mCallback != null) {
                    mCallback.onUpdateMetadata(null, false); // To clear metadata
                    mCallback.onCompletion();
                }
            }

        } else {
            stop(true);

            if (mCallback != null) {
                mCallback.onUpdateMetadata(null, false); // To clear metadata
                mCallback.onCompletion();
            }
        }
    }

    @Override
    public void onSeekComplete() {

        // Only a seek made during playback, which set BUFFERING in seekTo, restarts the player
        // here.
        if (mState == PlaybackStateCompat.STATE_BUFFERING) {
            mPlayer.play();
            mState = PlaybackStateCompat.STATE_PLAYING;
        }

        if (mCallback != null) {
            mCallback.onPlaybackStatusChanged();
        }
    }

    @Override
    public void onError(int what, int extra)  {

        if (mCallback != null) {

            // Codes without a match map to "Unknown"; for example, what 0 and extra 3 produce
            // "[Player error] Server died [Extra] Timed out". Nothing is built when no callback is
            // set.
            String whatString = "Unknown";

            switch (what) {
                case 0: // Media server died
                    whatString = "Server died";
                    break;
                default:
            }

            String extraString = "Unknown";

            switch (extra) {
                case 0: // File or network related operation errors
                    extraString = "Error IO";
                    break;
                case 1: // Bitstream is not conforming to the related coding standard or file spec
                    extraString = "Malformed";
                    break;
                case 2: // Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.
                    extraString = "Unsupported";
                    break;
                case 3: // Some operation takes too long to complete
                    extraString = "Timed out";
                    break;
                default:
            }

            String error = "[Player error] " + whatString + " [Extra] " + extraString;

            mCallback.onError(error);
        }

    }

    /**
     * Info events are ignored.
     */
    @Override
    public void onInfo(int what, int extra) {
    }

    // ************************** Private helper method **************************
    private void buildAndUpdateMetadata(MediaMetadataCompat.Builder metadataBuilder){

        // The built metadata replaces the live metadata before listeners see it, so later updates
        // build on it.
        mLiveMediaMetadata = metadataBuilder.build();

        if (mCallback != null) {
            mCallback.onUpdateMetadata(mLiveMediaMetadata, false);
        }
    }

    /**
     * Linear scan by media id. Returns null when the id is absent or the
     * playlist is empty.
     */
    private String getMusicUrl(String mediaId){
        // The first entry whose media id matches gives the value stored under the "__STREAM_URL__"
        // key.
        if (mPlaylist != null && mPlaylist.size() > 0){
            for (int idx = 0; idx < mPlaylist.size(); idx++) {
                if (mPlaylist.get(idx).getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaId)) {
                    return mPlaylist.get(idx).getString("__STREAM_URL__");
                }
            }
        }

        return null;
    }

    private void createLiveMediaMetadata(String mediaId, Bundle extras){
        // Replaces any earlier live metadata with a fresh one for this media id and the current
        // section.
        mLiveMediaMetadata = MediaMetadataHelper.createLiveMediaMetadata(mediaId, mSectionId, extras);
    }

    /**
     * Update live Metadata fetched from Metadata server
     */
    public void updateLiveMetadata(Bundle extras){

        // Null extras leave the metadata unchanged; otherwise the builder starts from the current
        // live metadata so other keys are kept.
        if (extras != null){
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(mLiveMediaMetadata);
            // A missing title falls back to the section's live title from settings, while the
            // artist and thumbnail are overwritten even when absent.
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                    extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE,
                    Settings.getGbsettingsSectionsLivetitle(mSectionId)));
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            builder.putString("__LARGE_THUMBNAIL__", extras.getString("__LARGE_THUMBNAIL__"));

            // A non-empty thumbnail URL delays publication until the art is fetched; otherwise the
            // metadata is published at once.
            if ((extras.getString("__LARGE_THUMBNAIL__") != null) && !extras.getString("__LARGE_THUMBNAIL__").contentEquals("")){
                fetchBitmapFromURLAsync(extras.getString("__LARGE_THUMBNAIL__"), builder);
            } else{
                buildAndUpdateMetadata(builder);
            }
        }
    }

    private void fetchBitmapFromURLAsync(final String url, final MediaMetadataCompat.Builder builder) {

        // Both the fetched and the failed outcome publish the metadata, so a failed art download
        // never blocks a title or artist update.
        AlbumArtCache.getInstance().fetch(url, new AlbumArtCache.FetchListener() {
            @Override
            public void onFetched(String artUrl, Bitmap bitmap, Bitmap icon) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
                buildAndUpdateMetadata(builder);
            }

            @Override
            public void onError(String artUrl, Exception e) {
                // Update metadata without album art
                buildAndUpdateMetadata(builder);
            }
        });
    }

    private void createPlaylist(List<GBItem> playlist){

        // Only GBSound and GBSoundCloud items are converted and other items are skipped, so the
        // list can be shorter than the input; for example, five items with one of another type
        // give four entries.
        int size = playlist.size();
        mPlaylist = new ArrayList<>(size);

        for (int idx = 0; idx < size; idx++) {
            
            if (playlist.get(idx) instanceof GBSound){
                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSound)playlist.get(idx)));
            } else if(playlist.get(idx) instanceof GBSoundCloud){
                mPlaylist.add(MediaMetadataHelper.createMediaMetadata((GBSoundCloud)playlist.get(idx)));
            }
        }

        // The queue manager receives the same list object that this class uses for URL and
        // metadata lookups.
        mQueueManager.setQueue(mPlaylist);
    }

    /**
     * Re-create playlist and player when bookmarked or playlist changed
     * Create live metadata when section is a live stream
     */
    private void createPlayerAndPlaylistIfNeeded(String mediaId, String sectionId, String playlistId, Bundle extras){

        // A new player is made when the bookmark flag is set or the playlist id changes; for
        // example, mPlaylistId "-1" with playlistId "42" creates one, while a null playlistId
        // without the bookmark flag only resets the current player.
        boolean needCreateNewPlayer = mIsBookmark || ((playlistId != null) && !playlistId.equals(mPlaylistId));

        if (needCreateNewPlayer) {
            // The old player is released before configurePlayer replaces it.
            mPlayer.release();

            // Null ids keep the previous values, so the player is still configured for a known
            // section.
            mSectionId = (sectionId != null) ? sectionId : mSectionId;
            mPlaylistId = (playlistId != null) ? playlistId : mPlaylistId;

            configurePlayer();

            // isLiveStream reads mSectionId, so this check must follow the assignment above.
            if (isLiveStream()){
                createLiveMediaMetadata(mediaId, extras);
            } else{
                mLiveMediaMetadata = null;
                mQueueManager.setQueue(mPlaylist);
            }

            if (mCallback != null){
                mCallback.onQueueUpdated();
            }
        } else{
            // Reusing the player needs a reset before play hands it a new source.
            mPlayer.reset();
        }

        // Runs on both branches so the queue's current index matches the media id that play will
        // load.
        mQueueManager.setCurrentQueueItem(mediaId);
    }

    public void setPlaylist(Bundle extras){
        // The track ids come from the extras and are resolved to items from the data manager's
        // cache.
        List<GBItem> playlist = DataManager.instance().getItemsFromCacheForDetails(extras.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS"));
        createPlaylist(playlist);

        // The bookmark flag defaults to false and the loop flag to true when the keys are absent.
        mIsBookmark = extras.getBoolean("BUNDLE_IS_BOOKMARK");
        mIsPlaylistLoop = extras.getBoolean("BUNDLE_IS_PLAYLIST_LOOP", true);
    }

    public boolean isPlaylistLoop(){
        return mIsPlaylistLoop;
    }

    public void skipToFirstSound(){
        // An offset of minus the current index lands on index 0; for example, from index 3 it
        // skips by -3, then plays and broadcasts CMD_PREV.
        if (mQueueManager.skipQueuePosition(-mQueueManager.getCurrentIndex())) {
            play(mQueueManager.getCurrentMusic().getDescription().getMediaId(), null);

            LocalBroadcastManager.getInstance(mService).sendBroadcast(new Intent("ACTION_CMD")
                    .putExtra("CMD_NAME", "CMD_PREV")
                    .putExtra("EXTRA_MEDIA_ID", mQueueManager.getCurrentMusic().getDescription().getMediaId()));

            if (mCallback != null) {
                mCallback.onPlaybackStatusChanged();
            }
        }
    }

    // ************************** Getter and Setter **************************
    public String getSectionId() {
        return mSectionId;
    }

    public String getPlaylistId() {
        return mPlaylistId;
    }

    /**
     * Returns to the "-1" sentinels so the next play with a real playlist id builds a new player.
     */
    public void resetPlayerValues(){
        mSectionId = "-1";
        mPlaylistId = "-1";
        mCurrentMediaId = null;
        mExtras = null;
    }

    public boolean isPlaying() {
        // A start waiting for focus or preparation counts as playing, so the noisy receiver can
        // pause it too.
        return mPlayOnFocusGain || mPlayer.isPlaying();
    }

    public int getState() {
        return mState;
    }

    public long getCurrentStreamPosition() {
        return mPlayer.getCurrentPosition();
    }

    public long getDuration(){
        return mPlayer.getDuration();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public String getCurrentMediaId() {
        return mCurrentMediaId;
    }

    public boolean isFromBookmark(){
        return mIsBookmark;
    }

    public boolean isLiveStream(){
        // The section type from settings decides between the live path and the playlist path
        // throughout this class.
        return Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;
    }

    public void broadcastLastestMetadata(String sectionId){
        // Only a request for the current section makes the player resend its latest metadata.
        if ((sectionId != null) && sectionId.contentEquals(mSectionId)){
            mPlayer.sendMetadataBroadCast();
        }
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
