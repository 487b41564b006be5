/*
 * Posts and refreshes a media-style notification for a MusicService's playback session, and turns
 * taps on its buttons back into transport-control calls. startNotification reads the current
 * metadata and state from a MediaControllerCompat and builds the notification. It then registers
 * the controller callback and this receiver for the button broadcasts, and hands the notification
 * to the service for foreground use under id 103. Afterwards, metadata changes rebuild and repost
 * the notification, playback-state changes store the state and may release foreground, and a
 * destroyed session triggers a rebind. The mNotificationDisplayed flag gates callback
 * registration; stopNotification clears it, undoes the registrations and cancels id 103.
 */
package com.obvizo.v2.core.common.music;

import android.os.RemoteException;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Keeps track of a notification and updates it automatically for a given
 * MediaSession.
 */
public class MusicNotificationManager extends BroadcastReceiver {
    /**
     * Supplies the context, session token and foreground calls; it is assigned only in the
     * constructor.
     */
    private MusicService mMusicService;

    /**
     * Broadcast intents for the notification buttons, each limited to this package and carrying
     * its own action, which onReceive switches on.
     */
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    /**
     * Opaque grey ARGB value passed to setColor on every build.
     */
    private final int mNotificationColor;

    private NotificationManagerCompat mNotificationManager;

    /**
     * Token and the controller built from it; updateSessionToken replaces them together.
     */
    private MediaSessionCompat.Token mSessionToken;
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;

    /**
     * True from the first successful startNotification until stopNotification. It decides whether
     * a rebound controller gets mCb and whether setNotificationPlaybackState fills in timing.
     */
    private boolean mNotificationDisplayed;

    /**
     * Latest values seen; createNotification builds nothing unless both are non-null.
     */
    private MediaMetadataCompat mMetadata;
    private PlaybackStateCompat mPlaybackState;

    /**
     * Refreshed from the metadata on each build; onReceive uses mSectionId for the stop setting,
     * and startNotification compares mPlaylistId.
     */
    private String mSectionId;
    private String mPlaylistId;

    /**
     * Recomputed on each build; when true, stop replaces pause and no chronometer is requested.
     */
    private boolean mIsLiveStream;

    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Stored first because createNotification reads the field, not the argument.
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                // Same id as the foreground start and the cancel, so this replaces the
                // notification already shown.
                mNotificationManager.notify(103, notification);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Only stored; the notification is not rebuilt here, so a new state shows at the next
            // metadata change or startNotification.
            mPlaybackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE) {
                // The service is told to leave foreground with false, as in
                // setNotificationPlaybackState; stopNotification is the only caller passing true.
                mMusicService.stopForegroundForMusicService(false);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // The old session is gone, so look for a new token and rebind.
            updateSessionToken();
        }
    };

    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        // Must run first: startNotification uses mController directly, and it is only created here
        // once the service has a token.
        updateSessionToken();

        mNotificationColor = 0xFF444444;
        mNotificationManager = NotificationManagerCompat.from(mMusicService);

        String pkg = mMusicService.getPackageName();
        // All five intents share request code 100 but stay distinct because their actions differ;
        // FLAG_CANCEL_CURRENT replaces any earlier intent with the same action.
        PendingIntent pendingIntentFlag = PendingIntent.getBroadcast(
                mMusicService, 100,
                new Intent("com.obvizo.ucv.pause").setPackage(pkg),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        mPauseIntent = pendingIntentFlag;
        pendingIntentFlag = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.ucv.play").setPackage(pkg),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        mPlayIntent = pendingIntentFlag;
        pendingIntentFlag = PendingIntent.getBroadcast(
                mMusicService, 100, new Intent("com.obvizo.ucv.stop").setPackage(pkg),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        mStopIntent = pendingIntentFlag;
        pendingIntentFlag = PendingIntent.getBroadcast(
                mMusicService, 100,
                new Intent("com.obvizo.ucv.prev").setPackage(pkg),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        mPreviousIntent = pendingIntentFlag;
        pendingIntentFlag = PendingIntent.getBroadcast(
                mMusicService, 100,
                new Intent("com.obvizo.ucv.next").setPackage(pkg),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        mNextIntent = pendingIntentFlag;

        // Removes every notification this app had posted, so construction starts with none shown.
        mNotificationManager.cancelAll();
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        final String label;
        final int icon;
        final PendingIntent intent;
        // Example: a live stream that is playing gets the stop icon and mStopIntent but keeps the
        // pause label; any non-playing state gets play.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream ? R.drawable.ic_stop_white_24dp : R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream ? mStopIntent : mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /** Notification "Cancel" */
    private PendingIntent createActionIntent() {
        // Cancel-button intent for MediaStyle: a media-button broadcast carrying a key-down event
        // with an unknown key code, using request code 0 and no extra flag.
        Intent cancelIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        cancelIntent.setPackage(mMusicService.getPackageName());
        cancelIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, cancelIntent, IntentUtils.getPendingIntentFlags(0));
    }

    /** Notification "Content" (launches the app) */
    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The data Uri carries the deep link built from the current item.
        openUI.setData(Uri.parse(createInternalLink(description)));
        return PendingIntent.getActivity(
                mMusicService, 100, openUI,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private String createInternalLink(MediaDescriptionCompat description) {
        String sectionId = description.getMediaId();
        // The item id comes from the stored metadata, while the section comes from the
        // description's media id.
        String itemId = mMetadata.getString("__UNFORMATTED_ID__");

        // Example: media id "s1" and item "42" give the scheme constant followed by
        // "#!section=s1&item=42"; if either is missing, no link is built.
        return TextUtils.isEmpty(sectionId) || TextUtils.isEmpty(itemId) ? ""
                : String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionId, itemId);
    }

    /** Builds the media notification, or returns null without metadata or playback state */
    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        // Either key may be absent, giving null.
        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");
        // A null section id becomes the text "null" through String.valueOf before the settings
        // lookup.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

        // Android 8.0 and after
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? createNotificationChannel("media_channel", "gb_media_channel")
                : "media_channel";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mMusicService, channelId);

        MediaDescriptionCompat description = mMetadata.getDescription();

        String logoUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

        Bitmap art;
        // No URL uses the app icon; a URL the cache cannot serve falls back to the audiotrack
        // icon.
        if (logoUrl == null || logoUrl.isEmpty()) {
            art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.icon);
        } else {
            art = AlbumArtCache.getInstance().getBigImage(logoUrl);
            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(), R.drawable.ic_audiotrack_white_24dp);
            }
        }

        // Index of the play/pause action, shown in the compact view
        int numActions = 0;
        // numActions counts only the previous button, so it is the index of play/pause: 1 when
        // previous is offered, otherwise 0.
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous),
                    mPreviousIntent));
            numActions++;
        }

        // Always added, which keeps the numActions index valid.
        addPlayPauseAction(builder);

        // Added after play/pause and not counted, because the compact view shows only that one
        // button.
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next),
                    mNextIntent));
        }

        builder.setColorized(true);

        final androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(numActions)
                .setMediaSession(mSessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createActionIntent());

        builder.setStyle(style)
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        // Chronometer for on-demand items; setNotificationPlaybackState runs later and may turn it
        // off.
        if (!mIsLiveStream) {
            builder.setUsesChronometer(true);
        }

        // Runs last so its timing and ongoing settings override the defaults above.
        setNotificationPlaybackState(builder);

        return builder.build();
    }

    /**
     * IMPORTANCE_NONE channel with private lock-screen visibility; it is created again on every
     * build on Android 8.0+, reusing the same id.
     */
    private String createNotificationChannel(String channelID, String channelName) {
        NotificationChannel notificationChannel = new NotificationChannel(channelID,
                channelName, NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Uses the application context rather than the service.
        NotificationManager service = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);
        return channelID;

    }

    /** Notification timer and deletion */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // In startNotification, the flag is still false during the first build, so that build ends
        // here with the service told to leave foreground and no timing set.
        if (mPlaybackState == null || !mNotificationDisplayed) {
            mMusicService.stopForegroundForMusicService(false);
            return;
        }

        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            // Backdating the start by the position makes the chronometer show elapsed time: at
            // position 30000 ms, when is now minus 30 s, so it reads 0:30.
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);

            if (!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }
        } else {
            // Paused, stopped or an unknown negative position: the time is hidden.
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    /** Rebinds the media controller when the service's session token changes */
    private void updateSessionToken() {
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        // Rebinds when a token first appears or the token changes, including to null; the same
        // token leaves everything untouched.
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                // Detach the callback so the old session's controller no longer drives this
                // notification.
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                // Register only while displayed; otherwise startNotification does it when the
                // notification is first shown.
                if (mNotificationDisplayed) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            case "com.obvizo.ucv.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.ucv.play":
                // Playback restarts by media id from the stored metadata, and nothing happens when
                // the id is not valid.
                final String mediaId = mMetadata.getDescription().getMediaId();
                if (Utils.isStringValid(mediaId)) {
                    mTransportControls.playFromMediaId(mediaId, null);
                }
                break;
            case "com.obvizo.ucv.stop":
                // A per-section setting chooses between the custom reset action and a plain stop.
                if (Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET", null);
                } else {
                    mTransportControls.stop();
                }
                break;
            case "com.obvizo.ucv.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.ucv.prev":
                mTransportControls.skipToPrevious();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag directly, without registering the callback or receiver.
     */
    public void setStarted(boolean started) {
        mNotificationDisplayed = started;
    }

    public void startNotification(String newFeedId, String newPlaylistId) {
        // Both ids are required; otherwise nothing is shown.
        if (newFeedId == null || newPlaylistId == null) {
            return;
        }

        // Sections with the player turned off get no notification.
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(newFeedId)) {
            return;
        }

        // Snapshot taken from the controller, which needs a session token to have been bound.
        mMetadata = mController.getMetadata();
        mPlaybackState = mController.getPlaybackState();

        Notification notification = createNotification();
        // createNotification has just set mPlaylistId from the current metadata, so this compares
        // the argument with that metadata's playlist id. Registration happens on the first display
        // or when they differ.
        if (!mNotificationDisplayed || !newPlaylistId.equals(mPlaylistId)) {
            if (notification != null) {
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.ucv.next");
                // Registers stop for live streams and pause otherwise, matching the button
                // addPlayPauseAction offers.
                filter.addAction(mIsLiveStream ? "com.obvizo.ucv.stop" : "com.obvizo.ucv.pause");
                filter.addAction("com.obvizo.ucv.play");
                filter.addAction("com.obvizo.ucv.prev");
                mMusicService.registerReceiver(this, filter);
            }
        }

        if (notification != null) {
            // Set only after a successful build, so the next build fills in playback timing.
            mNotificationDisplayed = true;
            mMusicService.startForegroundForMusicService(103, notification);
        }
    }

    public void stopNotification() {
        // A second call does nothing, because the flag is already cleared.
        if (mNotificationDisplayed) {
            mNotificationDisplayed = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForegroundForMusicService(true);
            try {
                mNotificationManager.cancel(103);
                // unregisterReceiver throws IllegalArgumentException when this receiver was never
                // registered, for example when no notification could be built; that case is
                // ignored.
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
            }
        }
    }
}
