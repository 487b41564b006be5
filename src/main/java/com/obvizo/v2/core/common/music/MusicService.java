/*
 * Runs media playback behind a MediaSessionCompat so that lock-screen, notification and
 * media-button controls reach the player. Session callbacks and start-command intents are
 * forwarded to PlaybackManager, which reports back through the Callback methods; these rebuild the
 * session's playback state and metadata and start or stop the notification through
 * MusicNotificationManager. Two flags, mServiceStarted and mIsForegroundAsked, gate the moves in
 * and out of the foreground, and DelayedStopHandler stops the service after a delay if nothing is
 * playing. onCreate must build the session, the notification manager, the queue and the playback
 * manager before its first updatePlaybackState call, because that call reads all of them.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.player.PlaybackManager;
import com.obvizo.v2.core.common.music.utils.QueueManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Service that handles the sound module with the MediaStyle notification and lock screen controls
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.Callback {

	/**
	 * Used both as the log tag and as the media session tag in onCreate.
	 */
	public static final String TAG = "MusicService";

	private PlaybackManager mPlaybackManager;

	private MediaSessionCompat mMediaSession;
	private QueueManager mQueueManager;

	private MusicNotificationManager mMusicNotificationManager;

	/**
	 * Holds this service only through a weak reference, so a queued delayed message does not keep
	 * a destroyed service reachable.
	 */
	private DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);
	/**
	 * Set when onPlaybackStart explicitly starts the service and cleared by the delayed stop
	 * handler; stopForegroundForMusicService does nothing while it is false.
	 */
	private boolean mServiceStarted;
	/**
	 * True once a foreground start has been requested; it is cleared only when the foreground is
	 * dropped together with the notification.
	 */
	private boolean mIsForegroundAsked;

	/** Main media session callback, will catch every playing interaction */
	private final class MediaSessionCallback extends MediaSessionCompat.Callback {


		/**
		 * Resumes whatever media id the manager currently holds; if it holds none, the request is
		 * ignored because there is nothing to play.
		 */
		@Override
		public void onPlay() {
			final String mediaId = mPlaybackManager.getCurrentMediaId();
			if (mediaId != null) {
				handlePlayRequest(mediaId, mPlaybackManager.getExtras());
			}
		}

		@Override
		public void onPlayFromMediaId(String mediaId, Bundle extras) {
			handlePlayRequest(mediaId, extras);
		}

		/**
		 * Actions are matched by exact string and unknown ones are ignored.
		 * ACTION_REQUEST_METADATA and ACTION_SEND_PLAYLIST read from extras directly, so they
		 * expect a non-null bundle.
		 */
		@Override
		public void onCustomAction(@NonNull String action, Bundle extras) {
			switch (action) {
				case "ACTION_RESET":
					handleResetRequest();
					break;
				case "ACTION_UPDATE_LIVE_METADATA":
					mPlaybackManager.updateLiveMetadata(extras);
					break;
				case "ACTION_REQUEST_METADATA":
					String sectionId = extras.getString("section_id");
					mPlaybackManager.broadcastLastestMetadata(sectionId);
					break;
				// The playlist is stored first so that the following play call can resolve
				// BUNDLE_MEDIA_ID against it. The same bundle is passed on as the play extras.
				case "ACTION_SEND_PLAYLIST":
					mPlaybackManager.setPlaylist(extras);
					mPlaybackManager.play(extras.getString("BUNDLE_MEDIA_ID"), extras);
					break;
			}
		}

		@Override
		public void onPause() {
			// If the sound module is in live mode and the live args are set to destroy the player when paused
			// else just pause it
			if (mPlaybackManager.isLiveStream() &&
					Settings.getGbsettingsSectionsLivenobufferwhenstopped(mPlaybackManager.getSectionId()))
			{
				// Live sections whose setting asks for no buffering when stopped are fully reset
				// instead of paused; the setting is looked up by the current section id.
				handleResetRequest();
			}
			else
				handlePauseRequest();
		}

		@Override
		public void onStop() {
			handleStopRequest();
		}

		@Override
		public void onSkipToNext() {
			handleSkipToNextRequest();
		}

		@Override
		public void onSkipToPrevious() {
			handleSkipToPreviousRequest();
		}

		@Override
		public void onSeekTo(long position) {
			handleSeekTo((int)position);
		}
	}

	private void handlePlayRequest(String mediaId, Bundle extras){
		mPlaybackManager.play(mediaId, extras);
	}

	private void handleSkipToNextRequest(){
		mPlaybackManager.skipToNext();
	}

	private void handleSkipToPreviousRequest(){
		mPlaybackManager.skipToPrevious();
	}

	private void handleSeekTo(int mDurationPercentIndex){
		mPlaybackManager.seekTo(mDurationPercentIndex);
	}

	/**
	 * Resets the manager rather than pausing it, marks the notification as not started, then calls
	 * stop with false. handleStopRequest follows the same shape but pauses first and passes true
	 * to stop.
	 */
	public void handleResetRequest(){
		mPlaybackManager.reset();
		mMusicNotificationManager.setStarted(false);
		mPlaybackManager.stop(false);
	}

	private void handlePauseRequest(){
		mPlaybackManager.pause(true);
	}

	private void handleStopRequest(){
		mPlaybackManager.pause(false);
		mMusicNotificationManager.setStarted(false);
		mPlaybackManager.stop(true);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		mIsForegroundAsked = false;

		// The media channel is checked before any notification can be built for it.
		NotificationUtils.checkNotificationChannels("media_channel");

		mMediaSession = new MediaSessionCompat(this, TAG);
		// These flags let the session receive hardware media buttons and transport controls. The
		// token is published so that browser clients can connect to this session.
		mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
				MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mMediaSession.setCallback(new MediaSessionCallback());
		setSessionToken(mMediaSession.getSessionToken());

		// A RemoteException is rethrown unchecked, so service creation fails instead of running
		// without a notification manager.
		try {
			mMusicNotificationManager = new MusicNotificationManager(this);
		} catch (RemoteException e) {
			throw new IllegalStateException("Could not create a MusicNotificationManager", e);
		}

		mQueueManager = new QueueManager();
		mPlaybackManager = new PlaybackManager(this, mQueueManager);
		mPlaybackManager.setCallback(this);

		// Publishes an initial state so controllers see one immediately; it must run after the
		// playback manager and queue exist.
		updatePlaybackState(null);
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		// A null intent, as the system may deliver on a sticky restart, skips straight to
		// scheduling the stop. Other ACTION_CMD commands are ignored, and any other action is
		// handed to MediaButtonReceiver, which dispatches media key events to the session
		// callback.
		if (startIntent != null) {
			String action = startIntent.getAction();
			String command = startIntent.getStringExtra("CMD_NAME");
			if ("ACTION_CMD".equals(action)) {
				if ("CMD_PAUSE".equals(command)) {
					mPlaybackManager.pause(true);
				} else if ("CMD_STOP".equals(command)) {
					mPlaybackManager.pause(false);
					mPlaybackManager.stop(false);
					mMusicNotificationManager.stopNotification();
				}
			} else {
				MediaButtonReceiver.handleIntent(mMediaSession, startIntent);
			}
		}
		// Reset the delay handler to enqueue a message to stop the service if
		// nothing is playing.
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		// Each start command restarts a 30-second timer; when it fires, the handler stops the
		// service unless playback is active. START_STICKY asks the system to recreate the service
		// after it is killed.
		mDelayedStopHandler.sendEmptyMessageDelayed(0, 30000L);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The session is released first, then playback is stopped and the notification removed.
		mMediaSession.release();
		mPlaybackManager.stop(false);
		mMusicNotificationManager.stopNotification();

		super.onDestroy();
	}

	@Override
	public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
		// A root is returned for every caller, with the app name as its id and no extras.
		return new BrowserRoot(getString(R.string.app_name), null);
	}

	@Override
	public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaItem>> result) {
		result.detach();
	}

	// Playback manager callbacks

	@Override
	public void onCompletion() {
		// Restarts from the first sound only when looping is on and playback did not come from a
		// bookmark; otherwise the notification is removed.
		if (mPlaybackManager.isPlaylistLoop() && !mPlaybackManager.isFromBookmark()) {
			GBLog.d(TAG, "Playlist has finished and will start again from the first sound");
			mPlaybackManager.skipToFirstSound();
		} else {
			GBLog.d(TAG, "Playlist has finished and shouldn't start again from the first sound");
			mMusicNotificationManager.stopNotification();
		}

	}

	@Override
	public void onPlaybackStart() {
		// Cancels any pending delayed stop. The service is started explicitly only once, so it
		// keeps running without bound clients. From Android 8, startForegroundService obliges the
		// service to call startForeground soon after, which startForegroundForMusicService does.
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		if (!mServiceStarted) {
			if (Utils.hasOreo_API26()) {
				startForegroundService(new Intent(getApplicationContext(), MusicService.class));
			} else {
				startService(new Intent(getApplicationContext(), MusicService.class));
			}
			mServiceStarted = true;
		}
		updatePlaybackState(null);
	}

	@Override
	public void onQueueUpdated() {
		// Mirrors the manager's queue into the session so controllers can show it.
		mMediaSession.setQueue(mQueueManager.getPlayingQueue());
	}

	@Override
	public void onPlaybackStatusChanged() {
		updatePlaybackState(null);
	}

	@Override
	public void onError(String error) {
		// A non-null message makes updatePlaybackState publish STATE_ERROR.
		updatePlaybackState(error);
	}

	/**
	 * Update the metadata in the {@link MediaSessionCompat} and notification
	 * @param mediaCompat The media metadata
	 * @param showDuration Pass {@code true} to show the duration in the notif
	 */
	@Override
	public void onUpdateMetadata(@Nullable MediaMetadataCompat mediaCompat,
								 boolean showDuration)
	{
		// Copies the incoming metadata, or starts empty when it is null, then adds the section and
		// playlist ids under custom keys.
		MediaMetadataCompat.Builder mediaMetadataBuilder;
		if(mediaCompat != null)
			mediaMetadataBuilder = new MediaMetadataCompat.Builder(mediaCompat);
		else
			mediaMetadataBuilder = new MediaMetadataCompat.Builder();

		mediaMetadataBuilder
				.putString("__SECTION_ID__", mPlaybackManager.getSectionId())
				.putString("__PLAYLIST_ID__", mPlaybackManager.getPlaylistId());

		if (showDuration) {
			long duration = mPlaybackManager.getDuration();
			// A duration of -1 is left out, so the session shows none.
			if(duration != -1)
				mediaMetadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
		}

		mMediaSession.setMetadata(mediaMetadataBuilder.build());

		// The state is read back from the controller, so the notification starts only if the last
		// published state was playing or paused.
		PlaybackStateCompat playbackStateCompat = mMediaSession.getController().getPlaybackState();
		if (playbackStateCompat != null &&
				(playbackStateCompat.getState() == PlaybackStateCompat.STATE_PLAYING ||
						playbackStateCompat.getState() == PlaybackStateCompat.STATE_PAUSED))
		{
			mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());
		}
	}

	/**
	 * Returns all the available actions for this module
	 * (depending on the section type and the state of the sound)
	 */
	private long getAvailableActions() {

		// Returns -1 for section "-1" and for section types other than SOUND and LIVE, which tells
		// updatePlaybackState to leave the actions unset. For example, a SOUND section that is
		// playing yields PLAY, SKIP_TO_PREVIOUS, SKIP_TO_NEXT, SEEK_TO, PLAY_FROM_MEDIA_ID and
		// PAUSE, while a paused LIVE section yields only PLAY and PLAY_FROM_URI.
		String sectionId = mPlaybackManager.getSectionId();
		if(sectionId != null && sectionId.equals("-1"))
			return -1;

		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(String.valueOf(sectionId));
		long actions = -1;

		if(type == SettingsConstants.ModuleType.SOUND)
			actions = (PlaybackStateCompat.ACTION_PLAY |
					PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
					PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
					PlaybackStateCompat.ACTION_SEEK_TO |
					PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID);
		else if(type == SettingsConstants.ModuleType.LIVE)
			actions = (PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_FROM_URI);


		if (actions != -1) {
			if (mPlaybackManager.isPlaying()) {
				actions |= PlaybackStateCompat.ACTION_PAUSE;
			}
		}

		return actions;
	}

	private void updatePlaybackState(String error) {
		long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
		if (mPlaybackManager != null) {
			position = mPlaybackManager.getCurrentStreamPosition();
		}

		PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
		// A value of -1 means no actions are declared on the state.
		long availableActions = getAvailableActions();

		if (availableActions != -1) {
			stateBuilder.setActions(availableActions);
		}

		int state = mPlaybackManager.getState();

		// If there is an error message, send it to the playback state:
		if (error != null) {
			// Error states are really only supposed to be used for errors that cause playback to
			// stop unexpectedly and persist until the user takes action to fix it.
			stateBuilder.setErrorMessage(error);
			state = PlaybackStateCompat.STATE_ERROR;
		}
		//noinspection ResourceType
		MediaSessionCompat.QueueItem currentMusic = mQueueManager.getCurrentMusic();
		// The active queue item is set only when the queue has a current entry.
		if (currentMusic != null) {
			stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
		}

		// Playback speed 1.0 and an elapsedRealtime timestamp let controllers extrapolate the
		// position between updates.
		stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
		mMediaSession.setPlaybackState(stateBuilder.build());

		// Immediately start the notification if the state is set to play or pause, reduced the lag time
		// and avoid a black square while starting the notification
		if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
			mMusicNotificationManager.startNotification(mPlaybackManager.getSectionId(), mPlaybackManager.getPlaylistId());

			// The session is activated on the first playing or paused state and is not deactivated
			// here.
			if (!mMediaSession.isActive())
				mMediaSession.setActive(true);
		}
		// Take the service out of foreground but keep the notification
		if (state == PlaybackStateCompat.STATE_PAUSED) {
			// A paused state drops the foreground but keeps the notification, so the user can
			// resume from it.
			stopForegroundForMusicService(false);
		}
		// Remove the service and its notification completely
		if(state == PlaybackStateCompat.STATE_STOPPED){
			stopForegroundForMusicService(true);
		}
		// Show toast if sth went wrong
		if(state == PlaybackStateCompat.STATE_ERROR){
			// On error, completion handling runs before the toast is shown.
			mPlaybackManager.onCompletion();
			Toast.makeText(getBaseContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// Stop any playback when the app's task is removed and ask to stop the service after 5 sec
		GBSoundPlayerManager.INSTANCE.stop();
		// This 5-second stop message is added without clearing earlier ones, so a pending
		// 30-second message stays queued as well.
		mDelayedStopHandler.sendEmptyMessageDelayed(0, 5000L);
	}

	public void startForegroundForMusicService(int notificationId, Notification notification) {
		// The flag is set before the attempt, so it stays true even if startForeground throws.
		// From Android 10 the media playback foreground type is passed; any exception is logged
		// and swallowed.
		mIsForegroundAsked = true;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
			} else {
				startForeground(notificationId, notification);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Failed launching the music service.", e);
		}
	}

	public void stopForegroundForMusicService(boolean shouldStopForeground) {

		// Does nothing unless the service was started and a foreground start was requested. Only a
		// full stop, with true, clears the flag and removes the notification, so a paused service
		// can still be fully stopped later.
		if (!mServiceStarted) {
			return;
		}

		if (!mIsForegroundAsked) {
			return;
		}

		if (shouldStopForeground) {
			mIsForegroundAsked = false;
		}
		stopForeground(shouldStopForeground);
	}

	/**
	 * Simple handler that stops the service if playback is not active or started
	 */
	private static class DelayedStopHandler extends Handler {
		private final WeakReference mWeakReference;

		private DelayedStopHandler(MusicService service) {
			mWeakReference = new WeakReference<>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			// The message contents are ignored. If the service is gone or has no manager, nothing
			// happens. If it is playing, the service keeps running and no new message is
			// scheduled; otherwise it stops itself and clears mServiceStarted, so the next
			// playback start starts it again.
			MusicService service = (MusicService) mWeakReference.get();
			if (service != null && service.mPlaybackManager != null) {
				if (service.mPlaybackManager.isPlaying()) {
					return;
				}
				service.stopSelf();
				service.mServiceStarted = false;
			}
		}
	}
}
