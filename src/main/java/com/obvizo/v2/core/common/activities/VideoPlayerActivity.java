/*
 * Plays one video from the launching intent's "player_url" in either a GBExoPlayer or a
 * GBVideoPlayer view and, where GBPiPVideoManager reports PiP support, lets the user shrink it
 * into Picture-in-Picture. Player state flows from the manager's LiveData into
 * updatePictureInPictureActions, which installs a single play or pause RemoteAction. Tapping that
 * action sends a "media_control" broadcast, and the receiver registered on PiP entry turns it back
 * into a PiP action on the manager. The shared mPictureInPictureParamsBuilder is created in
 * onCreate only when PiP is available, so onEnterPiP and updatePictureInPictureActions recheck
 * availability before touching it. onStart and onStop keep an application-wide counter in step,
 * and stats tracking stops once that counter reaches zero.
 */
package com.obvizo.v2.core.common.activities;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;
import com.obvizo.v2.core.common.views.videoplayers.gbvideoview.GBVideoPlayer;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.ArrayList;
import java.util.Set;

public class VideoPlayerActivity extends AppCompatActivity {
    private GBVideoPlayer mVideoView;
    private GBExoPlayer mExoPlayer;
    /**
     * Read once in onCreate from the "exoplayer_enabled" extra, this flag decides which player
     * view the other lifecycle methods drive.
     */
    private boolean mUseExoPlayer;
    /**
     * This stays null unless PiP is available, and it is reused so each build keeps the aspect
     * ratio and actions set earlier.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    /**
     * This is non-null only while the window is in PiP, and it is cleared on leaving PiP or on a
     * stop during PiP so it is never unregistered twice.
     */
    private BroadcastReceiver mReceiver;
    /**
     * It is set to true when the window leaves PiP and back to false when it enters PiP, so it
     * marks a return from PiP to full screen.
     */
    private boolean mWasInPiPMode = false;

    /**
     * Click listener for the player's PiP button, enters Picture-in-Picture.
     */
    private View.OnClickListener getPipClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnterPiP();
            }
        };
    }

    @Override
    public void onBackPressed() {

        // After a return from PiP, the task whose base intent has the launcher category is brought
        // forward before the normal back handling. If no task matches, the back press is consumed
        // and nothing else happens.
        if(GBPiPVideoManager.INSTANCE.isPiPAvailable() && mWasInPiPMode) {
            ActivityManager activityManager = (ActivityManager) getBaseContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                Set<String> categories = appTask.getTaskInfo().baseIntent
                        .getCategories();
                if (categories != null && categories
                        .contains(Intent.CATEGORY_LAUNCHER)) {
                    appTask.moveToFront();
                    super.onBackPressed();
                    return;
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    //lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This hands this activity to the shared manager before any views exist.
        GBPiPVideoManager.INSTANCE.setActivityInPiP(this);
        setContentView(R.layout.video_player_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView = (GBVideoPlayer) findViewById(R.id.video_player);
        mExoPlayer = (GBExoPlayer) findViewById(R.id.video_exoplayer);
        // The extra defaults to false, which selects GBVideoPlayer. That player is started here,
        // while ExoPlayer is only initialized later in onStart and onResume, where the "is_live"
        // extra is also read.
        mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled", false);

        if (mUseExoPlayer) {
            mExoPlayer.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayer.setVisibility(View.GONE);
            mVideoView.initializePlayer(getIntent().getStringExtra("player_url"));
        }

        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            PiPInitHelper.init();
            mPictureInPictureParamsBuilder = PiPParamsBuilderFactory.create();
            // The PiP button is taken from whichever player is visible, so the click listener is
            // attached to the one the user can see.
            View pipView = mUseExoPlayer ? mExoPlayer.getPiPButton() : mVideoView.getPiPButton();
            pipView.setOnClickListener(getPipClickListener());

            // The observer is bound to this activity's lifecycle. Playing shows a pause action
            // with control type 2, and paused or ended shows a play action with control type 1.
            // Any other state leaves the current actions unchanged.
            GBPiPVideoManager.INSTANCE.getVideoStateLiveData().observe(this, new Observer<GBPiPVideoManager.VideoState>() {
                @Override
                public void onChanged(GBPiPVideoManager.VideoState state) {
                    if(state == GBPiPVideoManager.VideoState.VIDEO_PLAYING){
                        updatePictureInPictureActions(R.drawable.exo_icon_pause, "Pause", 2, 2);
                    } else if(state == GBPiPVideoManager.VideoState.VIDEO_PAUSE
                            || state == GBPiPVideoManager.VideoState.VIDEO_ENDED) {
                        updatePictureInPictureActions(R.drawable.exo_icon_play, "Play", 1, 1);
                    }
                }
            });

        }

    }

    public void onEnterPiP() {
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            // The manager is told before the mode switch, so it can react before
            // onPictureInPictureModeChanged runs.
            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.ENTER_VIDEO_PIP);
            // A fixed 16:9 ratio is used whatever the video's real size is.
            Rational aspectRatio = new Rational(16, 9);

            mPictureInPictureParamsBuilder.setAspectRatio(aspectRatio).build();
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Each entry into PiP creates a new receiver. control_type 1 maps to play and 2 maps to
        // pause, while a missing extra gives 0 and is ignored.
        if (isInPictureInPictureMode) {
            mWasInPiPMode = false;
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "media_control".equals(intent.getAction())) {
                        int controlType = intent.getIntExtra("control_type", 0);
                        if (controlType == 1) {
                            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.PLAY_VIDEO_PIP);
                        } else if (controlType == 2) {
                            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.PAUSE_VIDEO_PIP);
                        }
                    }
                }
            };
            registerReceiver(mReceiver, new IntentFilter("media_control"));
        } else {
            // On leaving PiP, the receiver is released before the manager is told to exit, so no
            // late media_control broadcast turns into a play or pause after exit.
            mWasInPiPMode = true;
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            GBPiPVideoManager.INSTANCE.setPiPAction(GBPiPVideoManager.PiPAction.EXIT_VIDEO_PIP);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("video_player_view", "Did Appear", "/");

        FacebookManager.getInstance().activateInstallTracker(this);

        // This only initializes ExoPlayer if no underlying player exists yet. onStart initializes
        // it on every start regardless.
        if (mUseExoPlayer && mExoPlayer.getExoPlayer() == null) {
            mExoPlayer.initializePlayer(getIntent().getStringExtra("player_url"), getIntent().getBooleanExtra("is_live", false));
        }
    }

    @Override
    public void onStart() {
        // The counter must be decremented once in onStop for every increment here, because onStop
        // uses a value of zero to mean no screen is in the foreground.
        GBApplication.incrementCounter();
        if (StatsManager.getInstance().getIfStatManagerIsTracking() == false) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);

        if (mUseExoPlayer) {
            mExoPlayer.initializePlayer(getIntent().getStringExtra("player_url"), getIntent().getBooleanExtra("is_live", false));
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        // Global stats tracking stops only when this was the last counted screen, for example when
        // the count goes from 1 to 0.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }

        StatsManager.getInstance().stopTrackingExternStats(this);

        // A stop while still in PiP ends the activity outright, and the receiver is released first
        // because mReceiver is still registered at this point.
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable() && isInPictureInPictureMode()) {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            finish();
        }

        super.onStop();
    }

    public void updatePictureInPictureActions(int iconId, String title, int controlType, int requestCode) {
        if (GBPiPVideoManager.INSTANCE.isPiPAvailable()) {
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            // The request code equals the control type, 1 for play and 2 for pause. PendingIntent
            // matching ignores extras, so the two broadcasts stay as separate PendingIntents.
            PendingIntent intent = PendingIntent.getBroadcast(this, requestCode, new Intent("media_control").putExtra("control_type", controlType), IntentUtils.getPendingIntentFlags(0));
            final Icon icon = Icon.createWithResource(this, iconId);
            RemoteActionInitHelper.init();
            final RemoteAction action = RemoteActionFactory.create(icon, title, title, intent);
            actions.add(action);
            // The list holds exactly one action, which replaces any play or pause action set
            // earlier, and setPictureInPictureParams applies it to the window straight away.
            mPictureInPictureParamsBuilder.setActions(actions);
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }

    }
}
