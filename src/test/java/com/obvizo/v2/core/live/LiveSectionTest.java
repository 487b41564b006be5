/*
 * Tests the Live section, reached through More then Live, against the LocalBackend. The radio test
 * installs MusicServiceRunner before launch and waits on its PlayerStatus with runUntil. The
 * scheduling test gives section 12 a daily window that crosses midnight and checks that the player
 * is shown. The video test switches the section to liveVideo and steps the looper until ExoPlayer
 * is READY. The Config shadows stand in for the media session's transport controls, its controller
 * and the audio track used by the playback code.
 */
package com.obvizo.v2.core.live;

import static com.obvizo.v2.core.common.music.MusicServiceRunner.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicServiceRunner;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.ShadowRealtimeAudioTrack;
import com.obvizo.v2.core.common.music.ShadowSessionController;
import com.obvizo.v2.core.common.music.ShadowTransportControls;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import org.robolectric.annotation.Config;

/**
 * The Live section (under More): as the shipped live radio its button plays the backend's stream
 * through MusicService and stops it; as a live video section its button opens the player on the
 * stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTransportControls.class, ShadowSessionController.class, ShadowRealtimeAudioTrack.class})
public class LiveSectionTest {

    @Test
    public void liveRadioPlaysAndStops() throws Exception {
        MusicServiceRunner.install();
        Activity root = AppRunner.startFromLauncher();
        Activity live = AppRunner.clickText(AppRunner.clickText(root, "More"), "Live");

        live.findViewById(R.id.live_player_play_button).performClick();
        // runUntil waits up to 10 s for playback to be running from section "12"'s playlist, the
        // Live section's own id.
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.PLAYING
                && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist("12"), 10_000));
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("GET /live/stream.wav"));
        // While playing, the service must hold a foreground notification; diagnostics describes
        // the service state if it does not.
        assertTrue(MusicServiceRunner.diagnostics(), MusicServiceRunner.foregroundNotification() != null);

        // The same button toggles playback, so a second press stops it.
        live.findViewById(R.id.live_player_play_button).performClick();
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.STOPPED, 5_000));
    }

    @Test
    public void aDailyShowAcrossMidnightIsOnAirAfterMidnight() throws Exception {
        // A zone where it is now between 00:00 and 01:00, and a daily show from 22:00 to 02:00.
        String zone = String.format("GMT+%02d:00", (24 - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24);
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode schedule = ((ObjectNode) settings.path("gbsettings").path("sections").path("12")).putObject("scheduling");
            schedule.put("enabled", true).put("frequency", "daily").put("timezone", zone);
            schedule.putObject("beginning").put("hour", "22:00");
            schedule.putObject("end").put("hour", "02:00");
        });
        Activity live = AppRunner.clickText(AppRunner.clickText(root, "More"), "Live");

        // The player being visible with the off image hidden means the app carries the window over
        // into the next day.
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_player).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.live_off_image).getVisibility());
    }

    @Test
    public void liveVideoOpensThePlayerOnTheStream() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode live = (ObjectNode) settings.path("gbsettings").path("sections").path("12");
            live.put("service", "liveVideo");
            live.put("streamUrlAndroid", "http://localhost:8642/media/reading-room.mp4");
        });
        Activity live = AppRunner.clickText(AppRunner.clickText(root, "More"), "Live");

        live.findViewById(R.id.live_player_play_button).performClick();
        Activity player = AppRunner.follow(live, 5000);
        assertTrue(String.valueOf(player), player instanceof VideoPlayerActivity);
        // The player must be opened in live mode, flagged by the is_live extra.
        assertTrue(player.getIntent().getBooleanExtra("is_live", false));
        // The player reached READY and plays (the view publishes VIDEO_PLAYING then).
        SimpleExoPlayer exo = null;
        // Up to 400 rounds of 20 ms, about eight seconds; exo stays null until the player view has
        // created its ExoPlayer.
        for (int i = 0; i < 400 && (exo == null || exo.getPlaybackState() != Player.STATE_READY); i++) {
            // The player's thread waits on the clock, which moves only as the main looper's does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives the player's own thread time to run between clock advances.
            Thread.sleep(20);
            exo = ((GBExoPlayer) player.findViewById(R.id.video_exoplayer)).getExoPlayer();
        }
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
        // VIDEO_PLAYING, published by the view, shows that the app reacted to playback and not
        // only the player.
        assertEquals(GBPiPVideoManager.VideoState.VIDEO_PLAYING, GBPiPVideoManager.INSTANCE.getVideoStateLiveData().getValue());
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("GET /media/reading-room.mp4"));
    }
}
