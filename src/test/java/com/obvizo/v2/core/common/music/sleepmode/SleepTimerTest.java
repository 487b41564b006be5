package com.obvizo.v2.core.common.music.sleepmode;

import static com.obvizo.v2.core.common.music.MusicServiceRunner.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.MusicServiceRunner;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.ShadowRealtimeAudioTrack;
import com.obvizo.v2.core.common.music.ShadowSessionController;
import com.obvizo.v2.core.common.music.ShadowTransportControls;
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeRemainingTimePopupFragment;
import com.obvizo.v2.core.common.music.sleepmode.fragments.SleepModeTimePickerPopupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * The Live section as a live-plus radio: its sleep timer, set to the settings' default of one
 * minute, starts the stream, counts down on the sleep icon and stops playback when it runs out;
 * stopped before, it leaves playback on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTransportControls.class, ShadowSessionController.class, ShadowRealtimeAudioTrack.class})
public class SleepTimerTest {

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
        Activity live = startLivePlus();
        AppRunner.clickText(live, "Start the sleep timer");
        popup(live, SleepModeTimePickerPopupFragment.class).requireView().findViewById(R.id.btn_start_timer).performClick();
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.PLAYING, 20_000));

        // Twenty seconds later the icon shows about forty seconds left, and the stream plays on.
        MusicServiceRunner.advance(Duration.ofSeconds(20));
        boolean countingDown = MusicServiceRunner.runUntil(() -> status() == PlayerStatus.PLAYING
                && AppRunner.texts(live).stream().anyMatch(t -> t.matches("0:00:[34]\\d")), 10_000);
        assertTrue(AppRunner.texts(live) + " " + MusicServiceRunner.diagnostics(), countingDown);

        // When it runs out (before the 70 s stream would end), playback stops and stays stopped.
        MusicServiceRunner.advance(Duration.ofSeconds(42));
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.STOPPED, 5_000));
        MusicServiceRunner.advance(Duration.ofSeconds(10));
        assertEquals(PlayerStatus.STOPPED, status());
        List<String> texts = AppRunner.texts(live);
        assertTrue(texts.toString(), texts.contains("Start the sleep timer"));
    }

    @Test
    public void aStoppedSleepTimerLetsPlaybackGoOn() throws Exception {
        Activity live = startLivePlus();
        AppRunner.clickText(live, "Start the sleep timer");
        popup(live, SleepModeTimePickerPopupFragment.class).requireView().findViewById(R.id.btn_start_timer).performClick();
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.PLAYING, 20_000));

        // While the timer runs, the icon opens the remaining time, whose button stops the timer.
        live.findViewById(R.id.sleep_mode_icon).performClick();
        MusicServiceRunner.run(200);
        popup(live, SleepModeRemainingTimePopupFragment.class).requireView().findViewById(R.id.btn_stop_timer).performClick();
        assertTrue(MusicServiceRunner.runUntil(() -> AppRunner.texts(live).contains("Start the sleep timer"), 5_000));

        // Past the minute the timer had, the stream still plays.
        MusicServiceRunner.advance(Duration.ofSeconds(62));
        MusicServiceRunner.run(300);
        assertEquals(PlayerStatus.PLAYING, status());
    }

    private static Activity startLivePlus() throws Exception {
        MusicServiceRunner.install();
        Activity root = AppRunner.startWithSettings(settings -> {
            ((ObjectNode) settings.path("gbsettings").path("sections").path("12")).put("service", "livePlus");
            ((ObjectNode) settings.path("gbsettings")).putObject("sleepMode").put("defaultValue", 1);
        });
        return AppRunner.clickText(AppRunner.clickText(root, "More"), "Live");
    }

    private static Fragment popup(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
